/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): the default track
 * selector, kept as a data holder.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory mTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        // Only stored; no tracks are selected here.
        mTrackSelectionFactory = trackSelectionFactory;
    }
}
