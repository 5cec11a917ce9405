/* Stand-in for Firebase Cloud Messaging (an AAR): it logs the setting it is given. */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.i("FirebaseMessaging", "setAutoInitEnabled " + enabled);
    }
}
