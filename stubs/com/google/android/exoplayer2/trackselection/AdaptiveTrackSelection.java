/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): adaptive track
 * selection, kept as a data holder.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter mBandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            // Only stored; ExoPlayer adapts bitrate with this meter.
            mBandwidthMeter = bandwidthMeter;
        }
    }
}
