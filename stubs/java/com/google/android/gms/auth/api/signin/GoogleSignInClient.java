/* Stand-in for Google Sign-In's GoogleSignInClient (an AAR). The sign-in intent names the Google
 * sign-in screen, which is not rebuilt: the caller's onActivityResult gets its answer from
 * GoogleSignIn.getSignedInAccountFromIntent. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", options.serverClientId);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
