/*
 * Stores notification extras in their own preferences file, using each map key directly as the
 * preference key.
 */
package com.velraria.app.models.pref.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.velraria.app.models.pref.NotificationStartupPref;

import java.util.Map;

public class NotificationStartupPrefImpl extends BasePref implements NotificationStartupPref {

    private final static String NAME_PREF = "NOTIFICATION_STARTUP";

    public NotificationStartupPrefImpl(Context context) {
        super(context, NAME_PREF);
    }

    @Override
    public void putExtras(Map<String, String> params) {
        // A null map is ignored. All entries go through one editor and a single commit, so they
        // land together. Existing keys missing from the map are kept, and matching keys are
        // overwritten.
        if (params != null) {
            SharedPreferences.Editor editor = getEditor();
            for (String key : params.keySet()) {
                editor.putString(key, params.get(key));
            }
            editor.commit();
        }
    }

    @Override
    @Nullable
    public String get(String key, @Nullable String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    @Override
    public void clear() {
        // Removes every stored extra at once, since this file holds nothing else.
        getEditor().clear().commit();
    }
}
