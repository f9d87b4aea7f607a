/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): caches a whole
 * resource under its key (reading it from the upstream source) and removes a key.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    public static final class CachingCounters {
    }

    private CacheUtil() {
    }

    /**
     * The counters are never updated here; ExoPlayer's cache fills them with downloaded and cached
     * byte counts.
     */
    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream, CachingCounters counters,
                             AtomicBoolean isCanceled) throws IOException, InterruptedException {
        store(null, dataSpec, cache, upstream, isCanceled);
    }

    public static void remove(Cache cache, String key) {
        cache.getFile(key).delete();
    }

    static File store(Context context, DataSpec dataSpec, Cache cache, DataSource upstream,
                      AtomicBoolean isCanceled) throws IOException, InterruptedException {
        String key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        File file = cache.getFile(key);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        File temporaryFile = File.createTempFile("exo", ".tmp", file.getParentFile());
        try (InputStream in = upstream.open(context, dataSpec);
             OutputStream out = new FileOutputStream(temporaryFile)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                if (Thread.interrupted() || (isCanceled != null && isCanceled.get())) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            temporaryFile.delete();
            throw e;
        }
        cache.commit(key, temporaryFile);
        return file;
    }
}
