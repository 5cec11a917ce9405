package com.common.lib.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The device's language as "language_COUNTRY" (e.g. "en_US"): the locale that the first SDK screen
 * found, before the saved SDK language was applied; the default locale until then.
 */
public class LanguageUtil {
    private static Locale deviceLocale;

    public static void init(Context context) {
        if (deviceLocale == null) {
            deviceLocale = context.getResources().getConfiguration().locale;
        }
    }

    public static String getCurrentLanguage() {
        Locale locale = deviceLocale != null ? deviceLocale : Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getDefaultLanguage() {
        return getCurrentLanguage();
    }

    public static String getSystemLanguage() {
        return getCurrentLanguage();
    }
}
