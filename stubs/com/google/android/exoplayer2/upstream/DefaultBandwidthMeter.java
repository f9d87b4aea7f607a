/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): the default bandwidth
 * meter, a data holder.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
