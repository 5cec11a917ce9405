/* Stand-in for Google Sign-In (play-services-auth, an AAR). The sign-in answers with the account
 * named by the system property "google.account" (an e-mail address, set by a test or the runner's
 * set command); with none set, the user cancelled. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "google.account";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the answer of the sign-in screen that getSignInIntent started. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (TextUtils.isEmpty(email)) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(email), null);
    }
}
