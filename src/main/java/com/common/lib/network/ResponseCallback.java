package com.common.lib.network;

/**
 * The same callback as HttpCallbacks.ResponseCallback, under its short name.
 */
public abstract class ResponseCallback extends HttpCallbacks.ResponseCallback {
}
