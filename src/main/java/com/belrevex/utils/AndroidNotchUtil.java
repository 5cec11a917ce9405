/*
 * Detects a display notch, reports its size and safe insets, and switches or checks whether the
 * window lays out into the cutout area. Each public check branches on isAndroidPQ. At API 28 and
 * up it uses only the _COMMON_ path, which reads a DisplayCutout through reflection on the decor
 * view's root window insets. Below that it runs a chain of vendor-named probes joined by
 * short-circuit ||, so the first true wins, with _COMMON_ as one of the fallbacks. Each probe
 * catches its own exceptions and returns false or null, so a missing class or method just passes
 * control to the next probe. getNotchSize relies on isFullScreen and hasNotchInScreen, and the
 * size and inset readers share getDisplayCutout. Window changes are posted with runOnUiThread, so
 * they take effect only once that runnable runs.
 */
package com.belrevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidNotchUtil {

    public static final String TAG = "AndroidNotchUtil";
    /**
     * API level that isAndroidPQ compares against; at or above it, every public entry point uses
     * only the _COMMON_ paths.
     */
    private static final int NEW_VERSION = 28;

    private static boolean isAndroidPQ() {
        return Build.VERSION.SDK_INT >= NEW_VERSION;
    }

    /**
     * 是否是刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        // At API 28 and up the vendor probes are skipped, so the answer rests only on
        // getDisplayCutout, and a non-Activity context gives false.
        if (isAndroidPQ()) {
            return _COMMON_hasNotchInScreen(context);
        }
        // Probes run in this order and stop at the first true. Each one returns false on any
        // exception, so a device without that vendor's API simply moves on to the next.
        return _Samsung_hasNotchInScreen(context) ||
                _Huawei_hasNotchInScreen(context) ||
                _VIVO_hasNotchInScreen(context) ||
                _Xiaomi_hasNotchInScreen(context) ||
                _OPPO_hasNotchInScreen(context) ||
                _COMMON_hasNotchInScreen(context);
    }

    private static boolean _Samsung_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            Resources resources = context.getResources();
            // Looks up a framework string resource by name. getIdentifier returns 0 when the
            // resource is absent, which leaves spec null and the result false; any non-empty value
            // counts as a notch.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resId > 0) {
                spec = resources.getString(resId);
            }
            ret = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            Log.w(TAG, "Samsung :: Can not update hasDisplayCutout");
        }
        return ret;
    }

    private static boolean _Huawei_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads the class by name through the context's class loader. A ClassNotFoundException
            // on other builds is caught below and yields false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                // The Boolean result is unboxed here. A failure at this point, including a null
                // result, falls into the general catch and leaves ret false.
                ret = (Boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (Exception e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    private static boolean _VIVO_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Each failure type is only logged, and all of them leave ret false.
            ret = (Boolean) get.invoke(FtFeature, 0x00000020);  // 0x00000020:是否有刘海
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (IllegalAccessException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen IllegalAccessException > " + e.toString());
        } catch (InvocationTargetException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen InvocationTargetException > " + e.toString());
        } catch (Exception e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    private static boolean _Xiaomi_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Calls the static getInt with a null receiver and a default of 0, so an unset
            // property reads as 0. Only a value of exactly 1 counts as a notch.
            Object result = get.invoke(null, "ro.miui.notch", 0);
            ret = (Integer) result == 1;
        } catch (Exception e) {
            Log.w(TAG, "Xiaomi :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    private static boolean _OPPO_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // True only when the package manager declares this named system feature.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.w(TAG, "OPPO :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    private static boolean _COMMON_hasNotchInScreen(Context context) {
        // A non-Activity context returns false without any reflection. Otherwise a notch exists
        // whenever the root insets report a cutout object.
        return context instanceof Activity ? getDisplayCutout((Activity) context) != null : false;
    }

    /**
     * 获取刘海矩形
     */
    public static List<Rect> getInsetRects(Activity activity) {
        List<Rect> rects = null;
        try {
            Object displayCutout = getDisplayCutout(activity);
            if (displayCutout != null) {
                // The method is resolved on the cutout's runtime class. The result is null when
                // there is no cutout or when reflection fails, so callers must null-check it; the
                // list may also be empty.
                Method get = displayCutout.getClass().getMethod("getBoundingRects");
                rects = (List<Rect>) get.invoke(displayCutout);
            }
        } catch (Exception e) {
            Log.w(TAG, "get inset rects error > " + e.toString());
        }
        return rects;
    }

    /**
     * 获取安全区域
     */
    public static Rect getSafeInsetRect(Activity activity) {
        Rect rect = null;
        try {
            Object displayCutout = getDisplayCutout(activity);
            if (displayCutout != null) {
                Method getSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
                Method getSafeInsetLeft = displayCutout.getClass().getMethod("getSafeInsetLeft");
                Method getSafeInsetRight = displayCutout.getClass().getMethod("getSafeInsetRight");
                Method getSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
                // Rect takes (left, top, right, bottom), so the getters are invoked in that order.
                // Each value is an inset distance from that edge, not a coordinate: a top inset of
                // 80 with no other insets gives Rect(0, 80, 0, 0).
                rect = new Rect((Integer) getSafeInsetLeft.invoke(displayCutout), (Integer) getSafeInsetTop.invoke(displayCutout),
                        (Integer) getSafeInsetRight.invoke(displayCutout), (Integer) getSafeInsetBottom.invoke(displayCutout));
            }
        } catch (Exception e) {
            Log.w(TAG, "get safe inset rect error > " + e.toString());
        }
        return rect;
    }

    public static Object getDisplayCutout(Activity activity) {
        Object displayCutout = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            // Reflective chain from decor view to getRootWindowInsets to getDisplayCutout. If
            // getRootWindowInsets returns null, or the method does not exist on older SDKs, the
            // next step throws and the catch returns null.
            Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
            Object rootWindowInsets = getRootWindowInsets.invoke(decorView);
            Method getDisplayCutout = rootWindowInsets.getClass().getMethod("getDisplayCutout");
            displayCutout = getDisplayCutout.invoke(rootWindowInsets);
        } catch (Exception e) {
            Log.w(TAG, "get DisplayCutout error > " + e.toString());
        }
        return displayCutout;
    }

    /**
     * 获取刘海大小
     */
    public static int[] getNotchSize(Activity activity) {
        // If the window is not full screen or has no notch, nothing below overwrites ret, and
        // after the max/min step the caller gets {10000000, 0}.
        int[] ret = new int[]{10000000, 0};
        if (isFullScreen(activity) && hasNotchInScreen(activity)) {
            // At API 28 and up the vendor size readers are skipped. Below it, _Huawei_getNotchSize
            // runs first and _Xiaomi_getNotchSize runs only if that failed. The bounding-rect path
            // runs only when both return false, and each reader fills ret when it succeeds.
            if (isAndroidPQ() || (!_Huawei_getNotchSize(activity, ret) && !_Xiaomi_getNotchSize(activity, ret))) {
                List<Rect> rects = getInsetRects(activity);
                // Only the first bounding rect is used. If the list is null or empty, only the
                // height is set, from the status bar, and ret[0] keeps its initial value.
                if (rects != null && rects.size() > 0) {
                    ret[0] = rects.get(0).width();
                    ret[1] = rects.get(0).height();
                } else { // 没有拿到，用状态栏高度兼容
                    ret[1] = _getStatusHeight(activity);
                }
            }
        }
        int width = ret[0];
        int height = ret[1];
        // Puts the larger dimension in index 0 and the smaller in index 1, whatever the
        // orientation. For example, a rect 80 wide and 200 high gives {200, 80}.
        ret[0] = Math.max(width, height);
        ret[1] = Math.min(width, height);
        Log.i(TAG, "width = " + ret[0] + ", height = " + ret[1]);
        return ret;
    }

    private static boolean _Huawei_getNotchSize(Context context, int[] ret) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The returned object is cast to int[] and only its first two entries are copied. A
            // cast or index failure is caught and returns false, so getNotchSize falls through to
            // the next source.
            int[] size = (int[]) get.invoke(HwNotchSizeUtil);
            ret[0] = size[0];
            ret[1] = size[1];
            return true;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "huawei :: getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "huawei :: getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.w(TAG, "huawei :: getNotchSize Exception");
        }
        return false;
    }

    private static boolean _Xiaomi_getNotchSize(Context context, int[] ret) {
        // Looks up two framework dimen resources by name. Both ids must be nonzero, otherwise ret
        // is untouched and false sends getNotchSize on to its next source. getDimensionPixelSize
        // converts the values to pixels.
        int notchWidthId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        int notchHeightId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (notchWidthId > 0 && notchHeightId > 0) {
            ret[0] = context.getResources().getDimensionPixelSize(notchWidthId);
            ret[1] = context.getResources().getDimensionPixelSize(notchHeightId);
            return true;
        }
        return false;
    }

    private static int _getStatusHeight(Context context) {
        int statusHeight = 0;
        // Same name lookup as above; returns 0 when the resource is absent, which then becomes the
        // notch height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 设置全屏显示
     *
     * @param activity     Activity
     * @param bNeedSupport 是否全屏显示
     */
    public static boolean setFullScreen(Activity activity, boolean bNeedSupport) {
        // At API 28 and up only the cutout mode field is set. Below it, each method is tried until
        // one reports success. True means the change was queued, because the actual window update
        // is posted to the UI thread.
        if (isAndroidPQ()) {
            return _COMMON_setFullScreen(activity, bNeedSupport);
        }
        return _Huawei_setFullScreen(activity, bNeedSupport) ||
                _Xiaomi_setFullScreen(activity, bNeedSupport) ||
                _COMMON_setFullScreen(activity, bNeedSupport) ||
                _OlderCommon_setFullScreen(activity, bNeedSupport);
    }

    private static boolean _Huawei_setFullScreen(final Activity activity, boolean bFull) {
        // This value must match the one tested in _Huawei_isFullScreen; it is passed unchanged to
        // addHwFlags or clearHwFlags.
        int FLAG_NOTCH_SUPPORT = 0x00010000;
        LayoutParams attrs = activity.getWindow().getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod(bFull ? "addHwFlags" : "clearHwFlags",
                    int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // The runnable re-reads the window's attributes and passes them to setAttributes on
            // the UI thread, so the window re-applies its attributes after the flag call.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LayoutParams attrs = activity.getWindow().getAttributes();
                    activity.getWindow().setAttributes(attrs);
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _Huawei_setFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _Xiaomi_setFullScreen(Activity activity, boolean bFull) {
        try {
            // The three bits go in as one mask. _Xiaomi_isFullScreen reports true if any of them
            // is set, so the two masks must stay in sync.
            int flag = 0x00000100 | 0x00000200 | 0x00000400;
            // The method lookup happens on the calling thread, so a missing method returns false
            // at once. A failure inside invoke happens later on the UI thread and is only logged,
            // so true may already have been returned.
            final Method method = Window.class.getMethod(bFull ? "addExtraFlags" : "clearExtraFlags", int.class);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        method.invoke(activity.getWindow(), flag);
                    } catch (Exception e) {
                        Log.w(TAG, "call _Xiaomi_setFullScreen fail 2 > " + e.toString());
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _Xiaomi_setFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _OlderCommon_setFullScreen(Activity activity, boolean bFull) {
        try {
            // On API 21 and up, full mode sets two layout flags and a transparent status bar.
            // Leaving it clears only those two visibility bits, keeps the others, and paints the
            // status bar black.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Window window = activity.getWindow();
                final View decorView = window.getDecorView();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (bFull) {
                            int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            decorView.setSystemUiVisibility(uiOption);
                            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.TRANSPARENT);
                        } else {
                            int uiOption = decorView.getSystemUiVisibility();
                            uiOption &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            uiOption &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            decorView.setSystemUiVisibility(uiOption);
                            window.clearFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.BLACK);
                        }
                    }
                });
                return true;
            }
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams attrs = window.getAttributes();
            // Below API 21 the translucent-status flag is changed on the attributes object right
            // away, on the calling thread. Only setAttributes is posted to the UI thread.
            if (bFull)
                attrs.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
            else
                attrs.flags &= (~LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    window.setAttributes(attrs);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return false;
        }
        return true;
    }

    private static boolean _COMMON_setFullScreen(Activity activity, boolean bFull) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // The public field is looked up by name. On SDKs without it, NoSuchFieldException
            // returns false, which lets setFullScreen move on to _OlderCommon_setFullScreen.
            Field field = attrs.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);

            // Full mode writes SHORT_EDGES, otherwise NEVER. The value is written straight into
            // the window's attributes object before setAttributes is posted.
            field.setInt(attrs, bFull ? LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(attrs);
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _COMMON_setFullScreen fail > " + e.toString());
            return false;
        }
    }

    /**
     * 是否是全屏显示
     */
    public static boolean isFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Same dispatch as setFullScreen. Below API 28, any one probe reporting true makes the
        // whole result true.
        if (isAndroidPQ()) {
            return _COMMON_isFullScreen(activity);
        }
        return _Huawei_isFullScreen(activity) ||
                _Xiaomi_isFullScreen(activity) ||
                _COMMON_isFullScreen(activity) ||
                _OlderCommon_isFullScreen(activity);
    }

    private static boolean _Huawei_isFullScreen(Activity activity) {
        // Same value as in _Huawei_setFullScreen; the window counts as full screen when this bit
        // is set in getHwFlags.
        int FLAG_NOTCH_SUPPORT = 0x00010000;
        LayoutParams attrs = activity.getWindow().getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod("getHwFlags");
            int flags = (int) method.invoke(layoutParamsExObj);
            return (flags & FLAG_NOTCH_SUPPORT) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _Huawei_isFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _Xiaomi_isFullScreen(Activity activity) {
        try {
            // True if any one of the three bits is set in the extraFlags field. A missing field
            // returns false.
            int flag = 0x00000100 | 0x00000200 | 0x00000400;
            Field extraFlags = WindowManager.LayoutParams.class.getField("extraFlags");
            int extraFlagsValue = extraFlags.getInt(activity.getWindow().getAttributes());
            return (extraFlagsValue & flag) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _Xiaomi_isFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _COMMON_isFullScreen(Activity activity) {
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        try {
            Field field = attrs.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            int value = field.getInt(attrs);

            // Tests only bit 0 of the mode. With the platform constants, SHORT_EDGES (1) and
            // ALWAYS (3) give true, while DEFAULT (0) and NEVER (2) give false.
            return (value & 1) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _COMMON_isFullScreen fail > " + e.toString());
            return false;
        }
    }

    private static boolean _OlderCommon_isFullScreen(Activity activity) {
        boolean ret = false;
        try {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // All three conditions must hold: both layout flags set, the bar-background flag
                // set, and the status bar exactly transparent. This matches what
                // _OlderCommon_setFullScreen(true) writes, and any exception leaves ret false.
                boolean option = (window.getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                boolean flags = (window.getAttributes().flags & LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
                boolean color = window.getStatusBarColor() == Color.TRANSPARENT;
                ret = option && flags && color;
            } else {
                WindowManager.LayoutParams attrs = window.getAttributes();
                ret = (attrs.flags & LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
