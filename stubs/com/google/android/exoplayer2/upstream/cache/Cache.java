/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a cache that holds one
 * file per key.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public interface Cache {
    Set<String> getKeys();

    /** The file that holds (or will hold) the bytes cached under the key. */
    File getFile(String key);

    /** Stores the finished temporary file under the key and evicts what the evictor says. */
    void commit(String key, File temporaryFile) throws IOException;

    /** Frees the cache folder for another instance; the cache is not used after. */
    void release() throws CacheException;

    class CacheException extends IOException {
        public CacheException(String message) {
            super(message);
        }
    }
}
