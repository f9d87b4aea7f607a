/* Stand-in for Twitter Kit (sign-in service): the kit's entry point, usable once the application has initialised it. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Twitter sInstance;

    public static void initialize(Context context) {
        // This stub ignores the context, while Twitter Kit reads its consumer keys through it.
        sInstance = new Twitter();
    }

    public static Twitter getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return sInstance;
    }
}
