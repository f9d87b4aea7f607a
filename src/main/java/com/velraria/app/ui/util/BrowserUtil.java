package com.velraria.app.ui.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.velraria.app.ui.authentication.WebviewActivity;

public class BrowserUtil {

    /**
     * Opens the link inside WebviewActivity; rawResId is passed through unchanged.
     */
    public static void showLink(Context context, String link, @Nullable int rawResId) {
        context.startActivity(WebviewActivity.getIntent(context, link, rawResId));
    }

}
