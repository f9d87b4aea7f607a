/*
 * Stand-in for Firebase Auth (sign-in service): credential from a Google ID token (or access
 * token).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
