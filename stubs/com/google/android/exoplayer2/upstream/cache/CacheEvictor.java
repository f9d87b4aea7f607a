/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): decides which cached
 * files to delete.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface CacheEvictor {
    void evict(File[] cachedFiles);
}
