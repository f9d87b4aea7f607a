/*
 * Holds one process-wide ExoPlayer disk cache and the helpers that read from it and prefetch into
 * it. init builds the instance with a background HandlerThread and a SimpleCache, with
 * least-recently-used eviction, in the external cache folder. enqueueVideo posts a message that
 * the worker thread handles by downloading the whole stream into the cache under the given key.
 * createMediaSource reads through that same cache with the same custom key, so prefetched bytes
 * are served locally. destroy stops the thread, releases the cache and clears the instance, so
 * getInstance returns null before init and after destroy.
 */
package com.velraria.app.ui.exocache;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.velraria.app.R;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ExoCacheProvider {
    /**
     * Marked volatile so that an assignment made in init or destroy is seen by threads that call
     * getInstance.
     */
    private static volatile ExoCacheProvider instance = null;
    /**
     * The limit is 512 * 1024 * 1024 = 536,870,912 bytes, which fits in an int before it is
     * widened to long.
     */
    private static final long MAX_DIR_CACHE_BYTES = 512 * 1024 * 1024;
    /**
     * This is the only message code that handleVideoCacheMessage treats as a caching request.
     */
    private static final int MSG_WHAT_CACHE_VIDEO = 1;
    private static final String EXO_CACHE_DIR = "exo_cache_dir";
    /**
     * These bundle keys carry the cache key and the URI string from enqueueVideo to the worker
     * thread.
     */
    private static final String MSG_KEY = "MSG_KEY";
    private static final String MSG_VALUE = "MSG_VALUE";

    private Cache mCache;
    private String mUserAgent;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public static ExoCacheProvider getInstance() {
        return instance;
    }

    public static void init(final Context context) {
        // This replaces any current instance. Destroy the old instance first so its cache folder
        // is released before the new SimpleCache opens it.
        instance = new ExoCacheProvider(context);
    }

    private ExoCacheProvider(final Context context) {
        create(context);
    }

    private void create(final Context context) {
        // The app name becomes the HTTP user agent for every upstream request.
        mUserAgent = context.getString(R.string.app_name);
        mHandlerThread = new HandlerThread("ExoPlayerCacheExecution");
        mHandlerThread.start();
        // The handler runs on the worker looper, so caching happens off the calling thread, one
        // message at a time in the order they were sent.
        mHandler = new Handler(mHandlerThread.getLooper(), this::handleVideoCacheMessage);
        mCache = createCache(context);
    }

    public void destroy() {
        if (mHandlerThread != null) {
            // quit stops the looper and drops pending messages. interrupt targets a download
            // already in progress, since CacheUtil.cache can throw InterruptedException.
            mHandlerThread.quit();
            mHandlerThread.interrupt();
        }

        // Releasing the cache frees its folder for the cache of a later init.
        if (mCache != null) {
            try {
                mCache.release();
            } catch (Cache.CacheException e) {
                Timber.w(e, "failed to release the cache");
            }
        }

        mHandler = null;
        mCache = null;

        // After this line, getInstance returns null until init runs again.
        instance = null;
    }

    public void enqueueVideo(final String key, final Uri uri) {
        // A blank key or a null URI is ignored without any message being queued.
        if (StringUtils.isBlank(key) || uri == null) {
            return;
        }

        //Create Msg
        Message msg = new Message();
        msg.what = MSG_WHAT_CACHE_VIDEO;

        //Create Bundle
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY, key);
        bundle.putString(MSG_VALUE, uri.toString());

        //Attach Bundle
        msg.setData(bundle);

        //Enqueue
        mHandler.sendMessage(msg);
    }

    public Cache getCache() {
        return mCache;
    }

    public void clearEntireCache() {
        Timber.d("Start clear entire ExoCache");
        // Runs on the calling thread and removes the cached data of each key, so it can block on
        // disk work.
        for (String key : mCache.getKeys()) {
            CacheUtil.remove(mCache, key);
        }
        Timber.d("Finished clear entire ExoCache");
    }

    private DefaultBandwidthMeter mBandwidthMeter;

    private DefaultBandwidthMeter getBandwidthMeter() {
        // Created lazily and then shared, so track selection and HTTP downloads report to the same
        // bandwidth meter.
        if (mBandwidthMeter == null) {
            mBandwidthMeter = new DefaultBandwidthMeter();
        }

        return mBandwidthMeter;
    }

    public ExoPlayer createDefaultPlayer(Context context) {
        // Factory that allows you to select a TrackSelection to use for each track based on the output of each track's renderer.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(getBandwidthMeter());

        // TrackSelector that selects tracks provided by the MediaSource to be consumed by each of the available Renderers.
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // ExoPlayer config
        return ExoPlayerFactory.newSimpleInstance(context, trackSelector);
    }

    public MediaSource createMediaSource(final String key, final Uri uri) {
        // With flags 0, reads are served from the cache and fall back to HTTP for missing data.
        CacheDataSourceFactory cacheDataSourceFactory =
                new CacheDataSourceFactory(
                        mCache,
                        createUpstreamDataSource(),
                        0);

        // This is the MediaSource representing the media to be played
        return new ExtractorMediaSource.Factory(cacheDataSourceFactory)
                .setCustomCacheKey(key)
                .createMediaSource(uri);
    }

    /**
     * Returning true marks the message as handled, so the Handler's own handleMessage is skipped;
     * any other message code returns false.
     */
    private boolean handleVideoCacheMessage(final Message message) {
        if (message.what == MSG_WHAT_CACHE_VIDEO) {
            Bundle bundle = message.getData();
            if (bundle == null) {
                return true;
            }

            String key = bundle.getString(MSG_KEY);
            Uri uri = Uri.parse(bundle.getString(MSG_VALUE));

            Timber.d("Start caching video: %s - %s", key, uri);

            try {
                // This is a blocking download into the cache, and it is safe to block here only
                // because it runs on the worker thread.
                CacheUtil.cache(
                        createDataSpec(key, uri),
                        mCache,
                        createUpstreamDataSource().createDataSource(),
                        null, null);

                Timber.d("end cache video: %s - %s", key, uri);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                Timber.w(e, "failed to cache video: %s - %s", key, uri);
            }

            printDebugKeys();

            return true;
        }

        return false;
    }

    /**
     * Provides a DataSpec for the given cache key and media.
     */
    private static DataSpec createDataSpec(final String key, final Uri uri) {
        // Position 0 with length -1 requests the stream from its start with no length limit,
        // stored under the given key with no flags.
        return new DataSpec(uri, 0, -1, key, 0);
    }

    private static Cache createCache(Context context) {
        File cacheDir = new File(context.getExternalCacheDir(), EXO_CACHE_DIR);

        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }

        // Once the total cached size passes 512 MiB, the evictor removes the least recently used
        // data.
        return new SimpleCache(
                cacheDir,
                new LeastRecentlyUsedCacheEvictor(MAX_DIR_CACHE_BYTES));
    }

    private DataSource.Factory createUpstreamDataSource() {
        // A new factory is built on each call, all sharing the same user agent and bandwidth
        // meter.
        return new DefaultHttpDataSourceFactory(mUserAgent, getBandwidthMeter());
    }

    public void printDebugKeys() {
    }
}
