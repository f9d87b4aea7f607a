/*
 * Stand-in for Google Analytics for Firebase (server): logged events are kept in memory.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    /**
     * Only kept in memory here; the library uploads logged events to Analytics.
     */
    public synchronized void logEvent(String name, Bundle params) {
        mEvents.add(Pair.create(name, params != null ? new Bundle(params) : null));
    }
}
