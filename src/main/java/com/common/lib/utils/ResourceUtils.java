/*
 * Looks up resource IDs by name and type in the app's own package at runtime, so code can reach
 * IDs, layouts, drawables and strings without compile-time R references.
 */
package com.common.lib.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String name, String targetClass) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0 before using the result.
        return context.getResources().getIdentifier(name, targetClass, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }
}
