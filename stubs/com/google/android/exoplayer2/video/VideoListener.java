/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): hears the video size
 * and the first frame.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
