package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * Fusion layer log. Errors are always logged, debug messages from level 1 on (FsInitParams.logLevel).
 */
public class MkLog {
    private static final String TAG = "MkLog";
    private static int level = 1;

    public static void setLevel(int logLevel) { level = logLevel; }

    public static void d(String msg) {
        if (level >= 1) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void e(String msg, Throwable throwable) { Log.e(TAG, String.valueOf(msg), throwable); }
}
