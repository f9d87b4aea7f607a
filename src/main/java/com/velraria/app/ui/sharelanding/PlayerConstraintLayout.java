/*
 * Intercepts every touch event before its children see it, so touches inside this layout never
 * reach child views and go to the layout's own touch handling.
 */
package com.velraria.app.ui.sharelanding;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayerConstraintLayout extends ConstraintLayout {

    public PlayerConstraintLayout(Context context) {
        super(context);
    }

    public PlayerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true even for ACTION_DOWN means no child ever receives any part of a gesture.
        return true;
    }
}
