/*
 * Stand-in for Cloud Functions for Firebase (server): the data a function returned.
 */
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object mData;

    HttpsCallableResult(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
