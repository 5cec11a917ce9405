/* Stand-in for Firebase Analytics (an AAR): it records and logs each event it is given, as
 * "name {key=value, ...}" in EVENTS. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        String event = name + " " + values;
        EVENTS.add(event);
        Log.i("FirebaseAnalytics", "logEvent " + event);
    }
}
