/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): the player's track
 * selector (this player has no tracks to choose from).
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
