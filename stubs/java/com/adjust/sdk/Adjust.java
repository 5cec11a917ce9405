/* Stand-in for the Adjust SDK (an AAR): it records each tracked event in EVENTS and logs it, and
 * logs the start and the pause/resume calls. The Adjust id comes from Adjust's servers, which are
 * not rebuilt, so there is none. */
package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    private static final String TAG = "Adjust";
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config);
    }

    public static void trackEvent(AdjustEvent event) {
        EVENTS.add(event.toString());
        Log.i(TAG, "trackEvent " + event);
    }

    public static String getAdid() {
        return null;
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
