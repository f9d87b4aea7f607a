/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): keeps each key's bytes
 * in a file of the cache folder named after the key. Like the library, one instance holds a
 * folder until it is released.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache implements Cache {
    private static final String SUFFIX = ".exo";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Set<File> LOCKED_DIRS = new HashSet<>();
    private final File mDir;
    private final CacheEvictor mEvictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        mDir = cacheDir;
        mEvictor = evictor;
        synchronized (LOCKED_DIRS) {
            if (!LOCKED_DIRS.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        mDir.mkdirs();
    }

    /**
     * Only frees the folder: unlike the library, which refuses calls on a released cache, this
     * stub keeps serving getKeys, getFile and commit after release.
     */
    @Override
    public void release() {
        synchronized (LOCKED_DIRS) {
            LOCKED_DIRS.remove(mDir.getAbsoluteFile());
        }
    }

    private File[] cachedFiles() {
        File[] files = mDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        return files == null ? new File[0] : files;
    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        for (File file : cachedFiles()) {
            String name = file.getName();
            keys.add(new String(Base64.decode(name.substring(0, name.length() - SUFFIX.length()), FLAGS),
                    StandardCharsets.UTF_8));
        }
        return keys;
    }

    @Override
    public File getFile(String key) {
        return new File(mDir, Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), FLAGS) + SUFFIX);
    }

    @Override
    public synchronized void commit(String key, File temporaryFile) throws IOException {
        File file = getFile(key);
        if (!file.exists() && !temporaryFile.renameTo(file)) {
            temporaryFile.delete();
            throw new IOException("Can not store " + file);
        }
        temporaryFile.delete();
        mEvictor.evict(cachedFiles());
    }
}
