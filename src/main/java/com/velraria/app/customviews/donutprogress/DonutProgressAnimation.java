/*
 * Interpolates a DonutProgress between two values on every animation frame; setProgress does the
 * clamping and the redraw.
 */
package com.velraria.app.customviews.donutprogress;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a DonutProgress's progress from one value to another over the animation's duration.
 */
public class DonutProgressAnimation extends Animation {

    private final DonutProgress mDonutProgress;
    private final float mFrom;
    private final float mTo;

    public DonutProgressAnimation(DonutProgress donutProgress, int from, int to) {
        mDonutProgress = donutProgress;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // For example, from 0 to 80 at interpolatedTime 0.5 sets progress 40. With an overshooting
        // interpolator, setProgress clamps the value.
        mDonutProgress.setProgress(mFrom + (mTo - mFrom) * interpolatedTime);
    }
}
