package com.mk.sdk.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that close together when the player exits: the game's activity from mkInit and
 * the exit screen.
 */
public class MkActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
