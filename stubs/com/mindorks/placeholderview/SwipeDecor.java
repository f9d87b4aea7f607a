/*
 * Stand-in for PlaceholderView (not served): the look of the card stack (card size, gravity,
 * top padding, scale of the cards below, swipe message layouts).
 */
package com.mindorks.placeholderview;

public class SwipeDecor {
    int mViewWidth;
    int mViewHeight;
    int mViewGravity;
    int mPaddingTop;
    int mSwipeAnimTime = 200;
    float mRelativeScale;
    int mSwipeInMsgLayoutId;
    int mSwipeOutMsgLayoutId;
    int mSwipeInMsgGravity;
    int mSwipeOutMsgGravity;

    public SwipeDecor setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
        return this;
    }

    public SwipeDecor setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
        return this;
    }

    public SwipeDecor setViewGravity(int viewGravity) {
        mViewGravity = viewGravity;
        return this;
    }

    public SwipeDecor setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        return this;
    }

    public SwipeDecor setSwipeAnimTime(int swipeAnimTime) {
        mSwipeAnimTime = swipeAnimTime;
        return this;
    }

    public SwipeDecor setRelativeScale(float relativeScale) {
        mRelativeScale = relativeScale;
        return this;
    }

    public SwipeDecor setSwipeInMsgLayoutId(int swipeInMsgLayoutId) {
        mSwipeInMsgLayoutId = swipeInMsgLayoutId;
        return this;
    }

    public SwipeDecor setSwipeOutMsgLayoutId(int swipeOutMsgLayoutId) {
        mSwipeOutMsgLayoutId = swipeOutMsgLayoutId;
        return this;
    }

    public SwipeDecor setSwipeInMsgGravity(int swipeInMsgGravity) {
        mSwipeInMsgGravity = swipeInMsgGravity;
        return this;
    }

    public SwipeDecor setSwipeOutMsgGravity(int swipeOutMsgGravity) {
        mSwipeOutMsgGravity = swipeOutMsgGravity;
        return this;
    }
}
