/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): constants.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
