package com.common.lib.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language the game chose for the SDK ("zh_CN", "zh_TW" or "en_US"), or "" when it chose none;
 * and the device's language as "language_COUNTRY" (e.g. "en_US"): the locale that the first SDK
 * screen found, before the saved SDK language was applied; the default locale until then.
 */
public class LanguageUtils {
    private static final String KEY = "language";
    private static Locale deviceLocale;

    public static String getLanguage(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, KEY, "");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferenceUtil.savePreference(context, KEY, language);
    }

    public static void init(Context context) {
        if (deviceLocale == null) {
            deviceLocale = context.getResources().getConfiguration().locale;
        }
    }

    public static String getSystemLanguage() {
        Locale locale = deviceLocale != null ? deviceLocale : Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
