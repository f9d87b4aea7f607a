/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): makes data sources
 * that read through the cache.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache mCache;
    private final DataSource.Factory mUpstreamFactory;

    /**
     * The flags are ignored here, unlike in ExoPlayer.
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, int flags) {
        mCache = cache;
        mUpstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(mCache, mUpstreamFactory.createDataSource());
    }
}
