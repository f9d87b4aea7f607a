/*
 * Stand-in for PlaceholderView (not served): a binder for an expandable list item.
 */
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {
    private boolean mExpanded;

    protected ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean isParent,
                                   boolean isSingleTop) {
        // isParent and isSingleTop are ignored in this stub, while PlaceholderView uses them for
        // parent rows and single-open expansion.
        super(resolver, layoutId, nullable);
    }

    protected boolean isExpanded() {
        return mExpanded;
    }

    protected void expand() {
        mExpanded = true;
        bindExpand(getResolver());
    }

    protected void collapse() {
        mExpanded = false;
        bindCollapse(getResolver());
    }

    protected abstract void bindChildPosition(int position);

    protected abstract void bindParentPosition(int position);

    protected abstract void bindToggle(T resolver, V view);

    protected abstract void bindCollapse(T resolver);

    protected abstract void bindExpand(T resolver);
}
