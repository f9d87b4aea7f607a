/*
 * Connects a FeedVideosSwipeWrapper to the views under a source view. The constructor looks up a
 * swipe placeholder view, three donut progress views and six countdown text views by resource id
 * and stores them in the target's fields. It then puts debounced click listeners on the like,
 * dislike and gift buttons, and each listener forwards to the matching handler on the target.
 * unbind is meant to run once after construction. It clears every bound field and listener, and a
 * second call throws IllegalStateException.
 */
package com.velraria.app.ui.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.velraria.app.R;
import com.velraria.app.customviews.donutprogress.DonutProgress;
import com.velraria.app.ui.views.CountDownTextView;

public class FeedVideosSwipeWrapper_ViewBinding implements Unbinder {
    // Fields
    private FeedVideosSwipeWrapper target;
    /**
     * These button views are kept only here, because the target has no fields for them and unbind
     * still has to reach them to detach their listeners.
     */
    private View likeButtonView;
    private View dislikeButtonView;
    private View giftButtonView;

    /**
     * Every lookup runs eagerly. With ButterKnife's required lookups, a missing id or a view of
     * the wrong class throws IllegalStateException, and the message includes the quoted
     * description string.
     */
    @UiThread
    public FeedVideosSwipeWrapper_ViewBinding(FeedVideosSwipeWrapper target, View source) {
        this.target = target;
        View likeButton;
        View dislikeButton;
        View giftButton;

        // Bind fields to elements
        target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.feed_swipe_placeholder_view,
                "field 'mSwipeView'", SwipePlaceHolderView.class);

        target.mDaysProgress = Utils.findRequiredViewAsType(source, R.id.feed_timer_days,
                "field 'mDaysProgress'", DonutProgress.class);

        target.mHoursProgress = Utils.findRequiredViewAsType(source, R.id.feed_timer_hours,
                "field 'mHoursProgress'", DonutProgress.class);

        target.mMinsProgress = Utils.findRequiredViewAsType(source, R.id.feed_timer_minutes,
                "field 'mMinsProgress'", DonutProgress.class);

        target.mNumOfDaysTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_num_of_days_tv,
                "field 'mNumOfDaysTv'", CountDownTextView.class);

        target.mNumOfMinsTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_num_of_mins_tv,
                "field 'mNumOfMinsTv'", CountDownTextView.class);

        target.mNumOfHoursTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_num_of_hours_tv,
                "field 'mNumOfHoursTv'", CountDownTextView.class);

        target.mDaysTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_days_tv,
                "field 'mDaysTv'", CountDownTextView.class);

        target.mHoursTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_hours_tv,
                "field 'mHoursTv'", CountDownTextView.class);

        target.mMinsTv = Utils.findRequiredViewAsType(source, R.id.feed_timer_mins_tv,
                "field 'mMinsTv'", CountDownTextView.class);

        // Set listeners from source
        likeButton = Utils.findRequiredView(source, R.id.feed_button_like, "method 'onLikeClicked'");
        likeButtonView = likeButton;
        // ButterKnife's debouncing listener ignores further clicks until the current one has gone
        // through the main loop, so a fast double tap reaches onLikeClicked once.
        likeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeClicked(v);
            }
        });

        dislikeButton = Utils.findRequiredView(source, R.id.feed_button_dislike, "method 'onDislikeClicked'");
        dislikeButtonView = dislikeButton;
        dislikeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDislikeClicked(v);
            }
        });

        giftButton = Utils.findRequiredView(source, R.id.feed_button_gift, "method 'onGiftClicked'");
        giftButtonView = giftButton;
        giftButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGiftClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken so the target's fields can still be cleared after the target field
        // itself is nulled.
        FeedVideosSwipeWrapper t = target;

        // target is null only after an earlier unbind, so calling unbind twice fails here.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before anything else, so any later call hits the check above, even if
        // clearing the fields below fails partway.
        target = null;

        t.mSwipeView = null;
        t.mDaysProgress = null;
        t.mHoursProgress = null;
        t.mMinsProgress = null;
        t.mNumOfDaysTv = null;
        t.mNumOfMinsTv = null;
        t.mNumOfHoursTv = null;
        t.mDaysTv = null;
        t.mHoursTv = null;
        t.mMinsTv = null;

        // Detaching the listeners stops the buttons from holding the anonymous listeners, which
        // capture the target.
        likeButtonView.setOnClickListener(null);
        likeButtonView = null;

        dislikeButtonView.setOnClickListener(null);
        dislikeButtonView = null;

        giftButtonView.setOnClickListener(null);
        giftButtonView = null;
    }
}
