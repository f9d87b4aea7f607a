/*
 * Entry point for image loads: wraps Glide.with(context) and returns its request manager cast to
 * GlideRequests.
 */
package com.velraria.app.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
