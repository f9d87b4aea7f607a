/*
 * Hands out one shared instance of each preference store. All are built in the static initializer
 * from App.getAppContext() when the class is first touched. Every getter returns that same object,
 * so all callers read and write one store per file.
 */
package com.velraria.app.models.pref;

import android.content.Context;

import com.velraria.app.App;
import com.velraria.app.models.pref.impl.AppConfigPrefImpl;
import com.velraria.app.models.pref.impl.DeeplinkStartupPrefImpl;
import com.velraria.app.models.pref.impl.NotificationStartupPrefImpl;

public class PrefFactory {

    private final static AppConfigPref sAppConfigPref;
    private final static DeeplinkStartupPref sDeeplinkStartupPref;
    private final static NotificationStartupPref sNotificationStartupPref;

    static {
        // Construction runs at class load, so the application context must be available before any
        // getter is first called.
        sAppConfigPref = new AppConfigPrefImpl(getApplicationContext());
        sDeeplinkStartupPref = new DeeplinkStartupPrefImpl(getApplicationContext());
        sNotificationStartupPref = new NotificationStartupPrefImpl(getApplicationContext());
    }

    private static Context getApplicationContext() {
        return App.getAppContext();
    }

    public static AppConfigPref getAppConfigPref() {
        return sAppConfigPref;
    }

    public static DeeplinkStartupPref getDeeplinkStartupPref() {
        return sDeeplinkStartupPref;
    }

    public static NotificationStartupPref getNotificationStartupPref() {
        return sNotificationStartupPref;
    }
}
