/*
 * Remembers in memory which contest stages have already been reminded. Each entry is keyed by
 * contest id and stage joined with a hyphen, and entries last until clear() is called or the
 * object is discarded.
 */
package com.velraria.app.presenters.main;

import java.util.HashMap;
import java.util.Map;

public class MemoryCacheContestStageReminder {
    /**
     * For example, contest c1 and stage s2 give the key c1-s2; a null part is formatted as the
     * text null.
     */
    private static final String s_formatKey = "%s-%s";
    private final Map<String, Boolean> mMap = new HashMap<>();

    public void cacheReminded(String contestUid, String stage) {
        String key = String.format(s_formatKey, contestUid, stage);
        mMap.put(key, true);
    }

    public boolean hashCached(String contestUid, String stage) {
        String key = String.format(s_formatKey, contestUid, stage);
        return mMap.containsKey(key) && mMap.get(key);
    }

    public void clear() {
        mMap.clear();
    }
}
