/*
 * Stores notification extras as string pairs, read one key at a time and cleared together.
 */
package com.velraria.app.models.pref;

import android.support.annotation.Nullable;

import java.util.Map;

public interface NotificationStartupPref {
    void putExtras(Map<String, String> messages);

    String get(String key, @Nullable String defaultValue);

    void clear();
}
