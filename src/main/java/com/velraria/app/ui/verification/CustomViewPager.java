/*
 * Extends ViewPager with a flag that gates both touch entry points, so dragging can be turned off
 * while setCurrentItem still works.
 */
package com.velraria.app.ui.verification;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose touch paging can be switched off; pages then change only through setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setEnableSwiping(false) is
     * called.
     */
    private boolean mEnableSwiping = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwiping(boolean enableSwiping) {
        mEnableSwiping = enableSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips super, so the pager never intercepts touches
        // meant for its children or starts tracking a drag.
        return mEnableSwiping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableSwiping && super.onTouchEvent(ev);
    }
}
