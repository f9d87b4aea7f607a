package com.velraria.app.ui.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.velraria.app.ui.authentication.WebviewActivity;

public class BrowserUtil {

    /**
     * Opens the link inside WebviewActivity; titleResId is the title of that screen.
     */
    public static void showLink(Context context, String link, @Nullable int titleResId) {
        context.startActivity(WebviewActivity.getIntent(context, link, titleResId));
    }

}
