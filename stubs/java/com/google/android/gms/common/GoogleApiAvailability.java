/* Stand-in for Google Play services' GoogleApiAvailability (an AAR): the services that the other
 * stand-ins offer (sign-in, messaging) are present, so there is nothing to install. */
package com.google.android.gms.common;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        Log.i("GoogleApiAvailability", "makeGooglePlayServicesAvailable: nothing to install");
        return new Task<>(null, null);
    }
}
