/*
 * Draws two stroked arcs in the view's bounds: the grey remainder first, then the blue finished
 * part over it. setProgress and setMax keep the values in range and redraw.
 */
package com.velraria.app.customviews.donutprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring meter: the finished arc grows clockwise from the top in proportion to progress over max.
 */
public class DonutProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mProgress = 0;
    private int mMax = 100;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both rings use a 4 dp stroke, converted to pixels for the current screen.
        float strokeWidth = Utils.dp2px(getResources(), 4);
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(strokeWidth);
        mFinishedPaint.setColor(Color.rgb(66, 145, 241));
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(strokeWidth);
        mUnfinishedPaint.setColor(Color.rgb(204, 204, 204));
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..max. For example, with max 100, setProgress(150) stores 100 and
        // setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Values of zero or below are ignored, so onDraw never divides by zero.
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the ring is not clipped at the view edges.
        float inset = mFinishedPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // For example, progress 25 of 100 gives a 90 degree sweep. The finished arc runs from -90
        // (top) to 0, and the unfinished arc covers the remaining 270 degrees from 0.
        float sweep = mProgress / mMax * 360f;
        canvas.drawArc(mRect, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRect, -90, sweep, false, mFinishedPaint);
    }
}
