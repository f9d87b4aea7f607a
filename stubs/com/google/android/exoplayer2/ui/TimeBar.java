/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): the controller's time
 * bar, told the duration and position.
 */
package com.google.android.exoplayer2.ui;

public interface TimeBar {
    void addListener(OnScrubListener listener);

    void removeListener(OnScrubListener listener);

    void setKeyTimeIncrement(long time);

    void setKeyCountIncrement(int count);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount);

    interface OnScrubListener {
    }
}
