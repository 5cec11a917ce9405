/*
 * Permission requests are numbered with rising request codes. Each request stores its callback,
 * hint texts and asked permissions under that code, and the activity's result call takes all three
 * out again. It then sorts the answers into granted and refused, shows the hints of refused
 * permissions as one toast and calls the callback. Below Android 6 nothing is stored and the
 * callback hears at once that everything was granted.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: checks them, asks for them and hands each answer to the callback of its
 * request. The activity must pass its onRequestPermissionsResult on to this handler (FusionSDK does).
 */
public class MkPermissionHandler {
    /**
     * Codes start here and grow by one per request, so overlapping requests never share a code.
     */
    private static final int FIRST_REQUEST_CODE = 7100;
    private static MkPermissionHandler instance;

    /**
     * The three maps stay in step: all three are filled for a code in requestSelfPermission and
     * emptied for it in onRequestPermissionsResult.
     */
    private final Map<Integer, IMkPermissionCallback> callbacks = new HashMap<>();
    private final Map<Integer, Map<String, String>> hints = new HashMap<>();
    private final Map<Integer, String[]> requested = new HashMap<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public static synchronized MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    /** Before Android 6 every permission of the manifest is granted at install. */
    public boolean checkSelfPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions; hintList gives, per permission, the text shown when it is refused.
     */
    public synchronized void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> hintList,
                                                   IMkPermissionCallback callback) {
        // On old platforms there is no runtime dialog, so the callback is answered before any code
        // is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAllGranted();
            return;
        }
        // The method is synchronized, so two callers can never draw the same code.
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        hints.put(requestCode, hintList);
        requested.put(requestCode, permissions);
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IMkPermissionCallback callback;
        Map<String, String> hintList;
        String[] asked;
        // The lock is held only while the entries are taken out, so the callback and the toast run
        // outside it.
        synchronized (this) {
            callback = callbacks.remove(requestCode);
            hintList = hints.remove(requestCode);
            asked = requested.remove(requestCode);
        }
        // A code this handler never issued, or one already answered, finds no callback and is
        // ignored.
        if (callback == null) {
            return;
        }
        // A cancelled request arrives with no results: every permission asked for is refused.
        permissions = grantResults.length == 0 ? asked : permissions;
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        StringBuilder refusedHints = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as refused.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
                // Hints are only collected for refused permissions that have a non-null text. For
                // example, two refused permissions with hints "a" and "b" give the toast text
                // "a\nb".
                if (hintList != null && hintList.get(permissions[i]) != null) {
                    refusedHints.append(refusedHints.length() > 0 ? "\n" : "").append(hintList.get(permissions[i]));
                }
            }
        }
        if (refused.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        if (refusedHints.length() > 0) {
            Toast.makeText(activity, refusedHints, Toast.LENGTH_LONG).show();
        }
        // On a partial answer the callback gets onGranted and then onRefused. If nothing was
        // granted, it gets only onRefused.
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
        callback.onRefused(refused);
    }
}
