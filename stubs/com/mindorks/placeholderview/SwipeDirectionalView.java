/*
 * Stand-in for PlaceholderView (not served): holds the options type of directional swipes.
 */
package com.mindorks.placeholderview;

/**
 * This stub is not a view, while in PlaceholderView this class extends SwipePlaceHolderView.
 */
public class SwipeDirectionalView {
    public static class SwipeDirectionalOption extends SwipePlaceHolderView.SwipeOption {
    }
}
