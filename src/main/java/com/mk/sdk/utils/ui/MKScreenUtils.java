/*
 * Reads the current screen width and height and the status bar height, all in pixels, from the
 * context's resources.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and status bar height, in pixels.
 */
public class MKScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no status_bar_height dimen, and the height
        // is then reported as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
