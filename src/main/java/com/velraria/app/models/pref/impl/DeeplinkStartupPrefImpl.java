/*
 * Keeps at most one dynamic link in its own preferences file, under a single key.
 */
package com.velraria.app.models.pref.impl;

import android.content.Context;

import com.velraria.app.models.pref.DeeplinkStartupPref;

public class DeeplinkStartupPrefImpl extends BasePref implements DeeplinkStartupPref {

    private final static String NAME_PREF = "DEEPLINK_STARTUP";
    private static final String KEY_VALUE = "KEY_VALUE";

    public DeeplinkStartupPrefImpl(Context context) {
        super(context, NAME_PREF);
    }

    @Override
    public void putDynamicLink(String link) {
        // Replaces any earlier link. Passing null makes putString remove the key, so getLink then
        // returns null.
        getEditor().putString(KEY_VALUE, link).commit();
    }

    @Override
    public String getLink() {
        return getPreferences().getString(KEY_VALUE, null);
    }

    @Override
    public void clear() {
        // Clears the whole file. Only KEY_VALUE lives here, so this is the same as removing the
        // link.
        getEditor().clear().commit();
    }
}
