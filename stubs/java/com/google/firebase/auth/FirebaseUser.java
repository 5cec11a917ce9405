/* Stand-in for Firebase Authentication's FirebaseUser (an AAR): the user of a credential. */
package com.google.firebase.auth;

public class FirebaseUser {
    final String provider;
    final String idToken;

    FirebaseUser(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
