/*
 * Stand-in for Firebase Auth (sign-in service): credential from a Twitter token and secret.
 */
package com.google.firebase.auth;

public class TwitterAuthProvider {

    public static AuthCredential getCredential(String token, String secret) {
        // The secret is ignored.
        return new AuthCredential("twitter.com", token);
    }
}
