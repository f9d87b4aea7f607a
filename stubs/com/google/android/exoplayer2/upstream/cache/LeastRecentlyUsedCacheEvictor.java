/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): deletes the least
 * recently used files while the cache is over its size.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long mMaxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public void evict(File[] cachedFiles) {
        long total = 0;
        for (File file : cachedFiles) {
            total += file.length();
        }
        Arrays.sort(cachedFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < cachedFiles.length && total > mMaxBytes; i++) {
            total -= cachedFiles[i].length();
            cachedFiles[i].delete();
        }
    }
}
