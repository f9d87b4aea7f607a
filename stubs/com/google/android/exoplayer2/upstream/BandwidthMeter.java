/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): estimates bandwidth.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
