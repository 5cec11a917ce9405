/*
 * Keeps a list of live Activity instances that screens add and remove, so that one class of
 * screens or all of them can be finished at once.
 */
package com.common.lib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, so that logout and the user center can close them.
 */
public class ActivityCollector {
    private static final ActivityCollector INSTANCE = new ActivityCollector();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> type) {
        // Loops over a copy, so the list may change while screens finish without breaking the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (type.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        // Finishes every listed screen; the list empties only as each calls removeActivity.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
