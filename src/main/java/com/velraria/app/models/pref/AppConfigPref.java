/*
 * Persistent app settings: tutorial and device-verified flags, and the database key of this
 * device's token entry.
 */
package com.velraria.app.models.pref;

public interface AppConfigPref {
    boolean isTutorialPassed();

    void setIsTutorialPassed(boolean value);

    String getTokenDBKey();

    void setTokenDBKey(String value);

    boolean isDeviceVerified();

    void setIsDeviceVerified(boolean value);
}
