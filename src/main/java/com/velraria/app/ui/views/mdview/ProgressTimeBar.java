/*
 * Shows playback progress for an ExoPlayer TimeBar on a plain Android ProgressBar. The player
 * calls setDuration, which becomes the bar's maximum, and setPosition, which becomes its progress.
 * Both values share one unit, so the filled fraction is position over duration. Scrub listeners
 * are kept in a list without duplicates, and the key increment setters only log their values.
 */
package com.velraria.app.ui.views.mdview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProgressTimeBar extends ProgressBar implements TimeBar {
    /**
     * Listeners are matched with equals. add and remove both check membership first, so adding the
     * same listener twice leaves a single entry.
     */
    private List<OnScrubListener> mListeners = new ArrayList<>();

    public ProgressTimeBar(Context context) {
        super(context);
        init();
    }

    public ProgressTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressTimeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    public void addListener(OnScrubListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void setKeyTimeIncrement(long timeIncrement) {
        Timber.d("setKeyTimeIncrement: %d", timeIncrement);

    }

    @Override
    public void setKeyCountIncrement(int countIncrement) {
        Timber.d("setKeyCountIncrement: %d", countIncrement);
    }

    @Override
    public void setPosition(long position) {
        // From API 24 (N) the two-argument setProgress animates the change; older versions use the
        // plain setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setProgress((int) position, true);
        } else {
            setProgress((int) position);
        }
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {

    }

    @Override
    public void setDuration(long duration) {
        // Sets the scale that setPosition is measured against: with a duration of 60000 and a
        // position of 15000 the bar is a quarter full.
        setMax((int) duration);
    }

    @Override
    public void setAdGroupTimesMs(@Nullable long[] adGroupTimesMs,
                                  @Nullable boolean[] playedAdGroups,
                                  int adGroupCount) {

    }
}
