/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a source of bytes;
 * content:// URIs need a context.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream open(Context context, DataSpec dataSpec) throws IOException, InterruptedException;

    interface Factory {
        DataSource createDataSource();
    }
}
