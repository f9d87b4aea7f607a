/*
 * Stand-in for PlaceholderView (not served): a binder told to load more.
 */
package com.mindorks.placeholderview;

public interface LoadMoreCallbackBinder<T> {
    void bindLoadMore(T resolver);
}
