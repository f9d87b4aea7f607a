/*
 * Stand-in for PlaceholderView (not served): a binder for a card of a SwipePlaceHolderView,
 * told when its card is on top and when it is swiped in or out.
 */
package com.mindorks.placeholderview;

public abstract class SwipeViewBinder<T, F extends SwipePlaceHolderView.FrameView,
        P extends SwipePlaceHolderView.SwipeOption, Q extends SwipeDecor> extends ViewBinder<T, F> {
    F mFrameView;

    protected SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    @Override
    void bindView(F view) {
        mFrameView = view;
        super.bindView(view);
        bindSwipeView(view);
    }

    protected abstract void bindSwipeView(F view);

    protected abstract void bindSwipeHead(T resolver);

    protected abstract void bindSwipeIn(T resolver);

    protected abstract void bindSwipeOut(T resolver);

    protected abstract void bindSwipeInState();

    protected abstract void bindSwipeOutState();

    protected abstract void bindSwipeCancelState();
}
