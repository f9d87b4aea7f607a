/*
 * Eagerly created singleton that forwards named events with a Bundle of parameters to Firebase
 * Analytics. The analytics instance is fetched once, when the class first loads, from
 * App.getAppContext().
 */
package com.velraria.app.models.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velraria.app.App;

public class EventProvider {
    private static final EventProvider sInstance = new EventProvider();
    private FirebaseAnalytics mAnalytics;

    public static EventProvider getInstance() {
        return sInstance;
    }

    private EventProvider() {
        mAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
    }

    public void logEvent(String event, Bundle params)
    {
        mAnalytics.logEvent(event,params);
    }

}
