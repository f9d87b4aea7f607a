/*
 * Implements AppConfigPref on a private preferences file, using one key per setting. Every setter
 * writes synchronously with commit().
 */
package com.velraria.app.models.pref.impl;

import android.content.Context;

import com.velraria.app.models.pref.AppConfigPref;

import org.apache.commons.lang3.StringUtils;

public class AppConfigPrefImpl extends BasePref implements AppConfigPref {

    /**
     * This file name is separate from the other stores' files, so their clear() calls never touch
     * these values.
     */
    private static final String NAME_PREF = "APP_TUTORIAL";
    private static final String KEY_TUTORIAL_PASSED = "KEY_TUTORIAL_PASSED";
    private static final String KEY_TOKEN_DB_KEY = "KEY_TOKEN_DB_KEY";
    private static final String KEY_DEVICE_VERIFIED = "KEY_DEVICE_VERIFIED";

    public AppConfigPrefImpl(Context context) {
        super(context, NAME_PREF);
    }

    @Override
    public boolean isTutorialPassed() {
        // Defaults to false when the value was never set; isDeviceVerified does the same.
        return getPreferences().getBoolean(KEY_TUTORIAL_PASSED, false);
    }

    @Override
    public void setIsTutorialPassed(boolean value) {
        getEditor().putBoolean(KEY_TUTORIAL_PASSED, value).commit();
    }

    @Override
    public String getTokenDBKey() {
        // Returns null when no key is stored. FCMProvider treats null or blank as meaning no
        // server entry exists yet.
        return getPreferences().getString(KEY_TOKEN_DB_KEY, null);
    }

    /**
     * A null or blank value removes the entry instead of storing an empty string, so getTokenDBKey
     * then returns null. forceDeleteLocalToken relies on this by passing null.
     */
    @Override
    public void setTokenDBKey(String value) {
        if (StringUtils.isNotBlank(value)) {
            getEditor().putString(KEY_TOKEN_DB_KEY, value).commit();
        } else {
            getEditor().remove(KEY_TOKEN_DB_KEY).commit();
        }
    }

    @Override
    public boolean isDeviceVerified() {
        return getPreferences().getBoolean(KEY_DEVICE_VERIFIED, false);
    }

    @Override
    public void setIsDeviceVerified(boolean value) {
        getEditor().putBoolean(KEY_DEVICE_VERIFIED, value).commit();
    }
}
