package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, in one preferences file whatever context is passed. A Boolean value or
 * default is stored and read as a boolean, anything else as a string.
 */
public class MKSharedPreferencesUtils {

    private static final String FILE_NAME = "mk_sdk";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }
}
