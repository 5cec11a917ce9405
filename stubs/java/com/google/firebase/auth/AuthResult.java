/* Stand-in for Firebase Authentication's AuthResult (an AAR); the project reads nothing from it. */
package com.google.firebase.auth;

public class AuthResult {
}
