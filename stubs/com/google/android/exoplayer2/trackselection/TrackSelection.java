/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a track selection and
 * its factory.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
