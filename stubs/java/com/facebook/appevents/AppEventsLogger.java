/* Stand-in for the Facebook SDK's AppEventsLogger (an AAR): it records each event name in EVENTS
 * and logs it. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
        Log.i("AppEventsLogger", "logEvent " + eventName);
    }
}
