/*
 * Stores the application context before anything else can read it. It then plants a Timber debug
 * tree if none is planted yet, and initializes the Twitter SDK and ExoCacheProvider.
 */
package com.velraria.app;

import android.app.Application;
import android.content.Context;

import com.twitter.sdk.android.core.Twitter;
import com.velraria.app.ui.exocache.ExoCacheProvider;

import timber.log.Timber;

/**
 * The application: keeps the application context for the helpers that read it statically and
 * does the start-up that the screens rely on.
 */
public class App extends Application {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        // Set first: PrefFactory, EventProvider and IdpProvider read it on first use.
        sAppContext = getApplicationContext();
        super.onCreate();

        // A tree is planted only when none exists, which avoids doubled log lines.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        Twitter.initialize(this);
        ExoCacheProvider.init(this);
    }
}
