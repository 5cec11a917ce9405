package com.common.lib.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context context, String name, String targetClass) {
        return context.getResources().getIdentifier(name, targetClass, context.getPackageName());
    }
}
