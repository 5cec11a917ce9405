package com.mk.sdk.utils;

import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * Resource lookup by name in the app's own package: MKUIUtils.getResourcesByIdentifier and its
 * ResourceType, under the name the screens use.
 */
public class MKResourceHelper extends MKUIUtils {
}
