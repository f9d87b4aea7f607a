/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): plays its child
 * without end.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource mChildSource;

    public LoopingMediaSource(MediaSource childSource) {
        mChildSource = childSource;
    }

    @Override
    public File load(Context context) throws IOException, InterruptedException {
        return mChildSource.load(context);
    }
}
