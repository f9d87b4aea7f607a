/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a media file read
 * through a cache data source, stored under the custom cache key.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.File;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;
    private final String mCustomCacheKey;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, String customCacheKey) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
        mCustomCacheKey = customCacheKey;
    }

    @Override
    public File load(Context context) throws IOException, InterruptedException {
        DataSource dataSource = mDataSourceFactory.createDataSource();
        // Any other data source is refused, and the whole file is stored before playback;
        // ExoPlayer's source streams from any data source.
        if (!(dataSource instanceof CacheDataSource)) {
            throw new IOException("Only a cache data source gives a file to play");
        }
        return ((CacheDataSource) dataSource).store(context, new DataSpec(mUri, 0, -1, mCustomCacheKey, 0));
    }

    public static final class Factory {
        private final DataSource.Factory mDataSourceFactory;
        private String mCustomCacheKey;

        public Factory(DataSource.Factory dataSourceFactory) {
            mDataSourceFactory = dataSourceFactory;
        }

        public Factory setCustomCacheKey(String customCacheKey) {
            mCustomCacheKey = customCacheKey;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, mDataSourceFactory, mCustomCacheKey);
        }
    }
}
