/*
 * Stand-in for Cloud Functions for Firebase (server): hands out the callable functions that
 * HttpsCallableReference runs on this machine.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions sInstance = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return sInstance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
