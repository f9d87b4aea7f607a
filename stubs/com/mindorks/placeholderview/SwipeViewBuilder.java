/*
 * Stand-in for PlaceholderView (not served): the settings of a SwipePlaceHolderView.
 */
package com.mindorks.placeholderview;

public class SwipeViewBuilder<S extends SwipePlaceHolderView> {
    private final S mSwipeView;
    int mDisplayViewCount = 20;
    float mWidthSwipeDistFactor = 3;
    SwipeDecor mSwipeDecor = new SwipeDecor();

    SwipeViewBuilder(S swipeView) {
        mSwipeView = swipeView;
    }

    public SwipeViewBuilder<S> setDisplayViewCount(int displayViewCount) {
        mDisplayViewCount = displayViewCount;
        mSwipeView.refresh();
        return this;
    }

    public SwipeViewBuilder<S> setWidthSwipeDistFactor(float widthSwipeDistFactor) {
        mWidthSwipeDistFactor = widthSwipeDistFactor;
        return this;
    }

    /** Only sideways swipes count here, so the vertical distance is not used. */
    public SwipeViewBuilder<S> setHeightSwipeDistFactor(float heightSwipeDistFactor) {
        return this;
    }

    public SwipeViewBuilder<S> setSwipeDecor(SwipeDecor swipeDecor) {
        mSwipeDecor = swipeDecor;
        mSwipeView.refresh();
        return this;
    }
}
