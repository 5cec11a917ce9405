package com.mk.sdk.manager.api;

/**
 * Base of the static API managers.
 */
public class MKBaseManager {
}
