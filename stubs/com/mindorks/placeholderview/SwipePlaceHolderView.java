/*
 * Stand-in for PlaceholderView (not served): a stack of cards. addView(resolver) builds the
 * resolver's generated <Resolver>$SwipeViewBinder, inflates its layout into a FrameView and
 * binds it; the first card added is on top. doSwipe(true|false) or a sideways finger swipe
 * (right = in, left = out) removes the top card and calls its swipe-in or swipe-out binding.
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {
    private final SwipeViewBuilder<SwipePlaceHolderView> mBuilder = new SwipeViewBuilder<>(this);
    private final List<SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor>> mBinders = new ArrayList<>();
    private final int mTouchSlop;
    private SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> mHead;
    private View mSwipeInMsgView;
    private View mSwipeOutMsgView;
    private float mDownX;
    private int mSwipeState;

    public static class FrameView extends FrameLayout {
        FrameView(Context context) {
            super(context);
        }
    }

    public static class SwipeOption {
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeViewBuilder<SwipePlaceHolderView> getBuilder() {
        return mBuilder;
    }

    @SuppressWarnings("unchecked")
    public <T> SwipePlaceHolderView addView(T resolver) {
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder;
        try {
            binder = (SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor>)
                    Class.forName(resolver.getClass().getName() + "$SwipeViewBinder")
                            .getConstructor(resolver.getClass()).newInstance(resolver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No swipe binder for " + resolver.getClass(), e);
        }
        FrameView frameView = new FrameView(getContext());
        LayoutInflater.from(getContext()).inflate(binder.mLayoutId, frameView, true);
        binder.bindView(frameView);
        mBinders.add(binder);
        super.addView(frameView, 0);
        refresh();
        return this;
    }

    public List<Object> getAllResolvers() {
        List<Object> resolvers = new ArrayList<>();
        for (SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder : mBinders) {
            resolvers.add(binder.getResolver());
        }
        return resolvers;
    }

    public void doSwipe(boolean isSwipeIn) {
        if (mBinders.isEmpty()) {
            return;
        }
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder = mBinders.remove(0);
        // In this stub the card is taken off at once, with no fly-out animation. PlaceholderView
        // animates a swiped card off the screen.
        removeView(binder.mFrameView);
        showMessage(0);
        if (isSwipeIn) {
            binder.bindSwipeIn(binder.getResolver());
        } else {
            binder.bindSwipeOut(binder.getResolver());
        }
        binder.unbind();
        refresh();
    }

    @Override
    public void removeAllViews() {
        for (SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder : mBinders) {
            binder.unbind();
        }
        mBinders.clear();
        mHead = null;
        mSwipeInMsgView = null;
        mSwipeOutMsgView = null;
        super.removeAllViews();
    }

    /** Lays the cards out as the decor says, shows the first cards and tells a new top card. */
    void refresh() {
        SwipeDecor decor = mBuilder.mSwipeDecor;
        for (int i = 0; i < mBinders.size(); i++) {
            FrameView frameView = mBinders.get(i).mFrameView;
            LayoutParams params = new LayoutParams(decor.mViewWidth > 0 ? decor.mViewWidth : LayoutParams.MATCH_PARENT,
                    decor.mViewHeight > 0 ? decor.mViewHeight : LayoutParams.MATCH_PARENT, decor.mViewGravity);
            params.topMargin = decor.mPaddingTop;
            frameView.setLayoutParams(params);
            float scale = Math.max(0f, 1f - i * decor.mRelativeScale);
            frameView.setScaleX(scale);
            frameView.setScaleY(scale);
            frameView.setVisibility(i < mBuilder.mDisplayViewCount ? VISIBLE : GONE);
        }
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> head = mBinders.isEmpty() ? null : mBinders.get(0);
        if (head != null && head != mHead) {
            mHead = head;
            head.bindSwipeHead(head.getResolver());
        }
    }

    /** Shows the swipe-in message (1), the swipe-out message (-1) or none (0). */
    private void showMessage(int state) {
        SwipeDecor decor = mBuilder.mSwipeDecor;
        if (state > 0 && mSwipeInMsgView == null && decor.mSwipeInMsgLayoutId != 0) {
            mSwipeInMsgView = addMessage(decor.mSwipeInMsgLayoutId, decor.mSwipeInMsgGravity);
        } else if (state < 0 && mSwipeOutMsgView == null && decor.mSwipeOutMsgLayoutId != 0) {
            mSwipeOutMsgView = addMessage(decor.mSwipeOutMsgLayoutId, decor.mSwipeOutMsgGravity);
        }
        if (mSwipeInMsgView != null) {
            mSwipeInMsgView.setVisibility(state > 0 ? VISIBLE : GONE);
        }
        if (mSwipeOutMsgView != null) {
            mSwipeOutMsgView.setVisibility(state < 0 ? VISIBLE : GONE);
        }
    }

    private View addMessage(int layoutId, int gravity) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        super.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mSwipeState = 0;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getRawX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBinders.isEmpty()) {
            return false;
        }
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> head = mBinders.get(0);
        float dx = event.getRawX() - mDownX;
        boolean farEnough = Math.abs(dx) > getWidth() / Math.max(1f, mBuilder.mWidthSwipeDistFactor);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mSwipeState = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // In this stub the dragged card only slides sideways. PlaceholderView also tilts
                // the card as it follows the finger.
                head.mFrameView.setTranslationX(dx);
                int state = farEnough ? (dx > 0 ? 1 : -1) : 0;
                if (state != mSwipeState) {
                    mSwipeState = state;
                    showMessage(state);
                    if (state > 0) {
                        head.bindSwipeInState();
                    } else if (state < 0) {
                        head.bindSwipeOutState();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (farEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    doSwipe(dx > 0);
                } else {
                    showMessage(0);
                    head.mFrameView.animate().translationX(0).setDuration(mBuilder.mSwipeDecor.mSwipeAnimTime);
                    head.bindSwipeCancelState();
                }
                return true;
            default:
                return true;
        }
    }
}
