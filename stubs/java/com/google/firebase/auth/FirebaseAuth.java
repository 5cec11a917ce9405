/* Stand-in for Firebase Authentication (an AAR): it signs in with the credential it is given and
 * keeps that user as the current user until signOut. The Google account named by the system property
 * "firebase.disabled.account" (an e-mail address) is disabled: its sign-in fails. */
package com.google.firebase.auth;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (TextUtils.isEmpty(credential.idToken)) {
            return new Task<>(null, new IllegalArgumentException("credential without an id token"));
        }
        if (credential.idToken.equals("google:" + System.getProperty("firebase.disabled.account"))) {
            return new Task<>(null, new IllegalStateException("The user account has been disabled by an administrator."));
        }
        currentUser = new FirebaseUser(credential.provider, credential.idToken);
        Log.i("FirebaseAuth", "signed in with " + credential.provider);
        return new Task<>(new AuthResult(), null);
    }
}
