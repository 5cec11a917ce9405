package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * dp to pixels, as MKUIUtils.dip2px.
 */
public class MKDimensionUtils {

    public static int dp2px(Context context, float dpValue) {
        return MKUIUtils.dip2px(context, dpValue);
    }
}
