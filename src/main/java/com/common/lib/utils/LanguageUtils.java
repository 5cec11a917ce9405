package com.common.lib.utils;

import android.content.Context;

/**
 * The language the game chose for the SDK ("zh_CN", "zh_TW" or "en_US"), or "" when it chose none.
 */
public class LanguageUtils {
    private static final String KEY = "language";

    public static String getLanguage(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, KEY, "");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferenceUtil.savePreference(context, KEY, language);
    }
}
