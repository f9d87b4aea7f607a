/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): reads from the cache,
 * first storing the whole resource from the upstream source when its key is missing.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CacheDataSource implements DataSource {
    private final Cache mCache;
    private final DataSource mUpstream;

    CacheDataSource(Cache cache, DataSource upstream) {
        mCache = cache;
        mUpstream = upstream;
    }

    /** Returns the cached file for the spec, caching it first if needed. */
    public File store(Context context, DataSpec dataSpec) throws IOException, InterruptedException {
        return CacheUtil.store(context, dataSpec, mCache, mUpstream, null);
    }

    @Override
    public InputStream open(Context context, DataSpec dataSpec) throws IOException, InterruptedException {
        // The whole resource is stored before any byte is returned; ExoPlayer's cache source
        // streams while it caches.
        return new FileInputStream(store(context, dataSpec));
    }
}
