/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (an AAR): a service that no
 * message reaches, since the messaging backend is not rebuilt. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
