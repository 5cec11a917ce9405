package com.welbelix.permission.inf;

import java.util.List;

/**
 * Outcome of one MkPermissionHandler request: onAllGranted, or onGranted (if any was granted)
 * followed by onRefused.
 */
public interface IMkPermissionCallback {
    void onAllGranted();

    void onGranted(List<String> permissions);

    void onRefused(List<String> permissions);
}
