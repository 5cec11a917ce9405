/*
 * Static entry points, meant to be called without passing an activity. Each one reads
 * UnityPlayer.currentActivity at call time and passes it to the matching AndroidNotchUtil method.
 * They keep no state of their own.
 */
package com.belrevex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityNotchUtil {

    public static boolean isNotchSupported() {
        // True for API 27 and up, which is a different threshold from the API 28 check in
        // AndroidNotchUtil.
        return Build.VERSION.SDK_INT > 26;
    }

    public static boolean hasNotchInScreen() {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.hasNotchInScreen(activity);
    }

    public static boolean hasCutout() {
        Activity activity = UnityPlayer.currentActivity;
        // Checks only for a cutout object from the window insets, skipping the vendor probes that
        // hasNotchInScreen runs below API 28.
        Object displayCutout = AndroidNotchUtil.getDisplayCutout(activity);
        return displayCutout != null;
    }

    public static int[] getNotchSize() {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.getNotchSize(activity);
    }

    public static boolean setFullScreen(boolean bFull) {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.setFullScreen(activity, bFull);
    }

    public static boolean isFullScreen() {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.isFullScreen(activity);
    }

    public static List<Rect> getInsetRects() {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.getInsetRects(activity);
    }

    public static Rect getSafeInsetRect() {
        Activity activity = UnityPlayer.currentActivity;
        return AndroidNotchUtil.getSafeInsetRect(activity);
    }
}
