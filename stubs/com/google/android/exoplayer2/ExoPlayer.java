/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a player that plays a
 * media source.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);
}
