/*
 * Supplies device details: the model name with whitespace removed, an Android ID cached in
 * preferences, the manufacturer and the OS release string.
 */
package com.common.lib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {
    /*
     * 获得设备硬件标识
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // "\\s*" removes every whitespace character, so "Pixel 7 Pro" becomes "Pixel7Pro"; a
            // null model becomes "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getAndroidId(Context context) {
        String androidID;
        String appPrivateSpDevIdInfoKey = "GUID";
        String appPrivateSpDevIdInfoValue = "";
        appPrivateSpDevIdInfoValue = (String)SharedPreferenceUtil.getPreference(context, appPrivateSpDevIdInfoKey, appPrivateSpDevIdInfoValue);
        // The ID is read from settings only while the "GUID" preference is empty, then saved
        // there; later calls return the saved value even if the setting changes.
        if (TextUtils.isEmpty(appPrivateSpDevIdInfoValue)) {
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            SharedPreferenceUtil.savePreference(context, "GUID", androidID);
        } else {
            androidID = (String)SharedPreferenceUtil.getPreference(context, "GUID", "");
        }
        return androidID;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
