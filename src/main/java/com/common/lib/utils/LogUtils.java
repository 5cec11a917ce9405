/*
 * Gates Android logcat output behind one shared switch: each method writes msg at its level only
 * when isDebug is true and msg is non-null, and silently drops it otherwise.
 */
package com.common.lib.utils;

import android.util.Log;

import com.common.lib.tpxxhkbean.TpxxhkDataStore;

public class LogUtils {

    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static final String TAG = "TAG_L";

    /**
     * Read once from TpxxhkDataStore when the class loads; setProLog can change it later, for
     * every caller at once.
     */
    public static boolean isDebug = TpxxhkDataStore.getInstance().getShowLog();

    public static void setProLog(boolean showLog) {
        isDebug = showLog;
    }

    public static void i(String msg) {
        if (isDebug && null!=msg) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug &&null!=msg) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug && null!=msg) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug&&null!=msg) {
            Log.v(TAG, msg);
        }
    }

    /**
     * The TAG parameter shadows the class constant, so these overloads log under the caller's tag
     * instead of TAG_L.
     */
    public static void i(String TAG, String msg) {
        if (isDebug &&null!=msg) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (isDebug &&null!=msg) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (isDebug &&null!=msg) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (isDebug &&null!=msg) {
            Log.v(TAG, msg);
        }
    }
}
