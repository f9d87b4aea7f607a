/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): the error a player
 * reports when its media source can not be loaded.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
