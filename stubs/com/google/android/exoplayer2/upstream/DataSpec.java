/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): which bytes to read
 * (the whole resource here) and the cache key they are stored under.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final String key;

    /**
     * Position, length and flags are ignored.
     */
    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, int flags) {
        this.uri = uri;
        this.key = key;
    }
}
