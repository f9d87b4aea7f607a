/*
 * Stand-in for PlaceholderView (not served): the direction of a swipe.
 */
package com.mindorks.placeholderview;

/**
 * This stub has no constants, unlike PlaceholderView's enum of swipe directions.
 */
public enum SwipeDirection {
}
