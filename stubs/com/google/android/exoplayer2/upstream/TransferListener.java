/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): hears data transfers.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
