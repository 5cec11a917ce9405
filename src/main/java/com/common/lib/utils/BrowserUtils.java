/*
 * Hands a url to whatever app handles ACTION_VIEW, which is normally a browser.
 */
package com.common.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserUtils {

    /**
     * Opens the url in the browser; an empty url does nothing.
     */
    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With no app to view the url, startActivity throws ActivityNotFoundException; this is
        // logged and the call returns quietly.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("BrowserUtils", "no browser for " + url);
        }
    }
}
