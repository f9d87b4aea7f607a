/*
 * Stores a single dynamic link string for later reading and clearing.
 */
package com.velraria.app.models.pref;

public interface DeeplinkStartupPref {
    void putDynamicLink(String link);

    String getLink();

    void clear();
}
