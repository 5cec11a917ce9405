/* Stand-in for Google Sign-In's GoogleSignInAccount (an AAR): the account named by the system
 * property of GoogleSignIn. Its id is the e-mail address and its id token is "google:<e-mail>". */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return email;
    }

    public String getIdToken() {
        return "google:" + email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return getGivenName();
    }

    public String getGivenName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }
}
