package com.common.lib.utils;

import android.content.Context;

/**
 * Resource ids by name, one method per resource type.
 */
public class ResourceUtils2 {

    public static int getId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name, "string");
    }
}
