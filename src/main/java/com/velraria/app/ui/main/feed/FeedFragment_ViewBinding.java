/*
 * Wires the feed fragment's views: the constructor finds each required view by id in source and
 * stores it in a fragment field, and three of the views get click listeners that call fragment
 * methods. unbind reverses this by clearing the fields and detaching the listeners. It may run
 * only once per binding, because a second call finds target null and throws.
 */
package com.velraria.app.ui.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;
import com.velraria.app.ui.views.CountDownTextView;

public class FeedFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private FeedFragment target;

  /**
   * Click views are kept in fields so unbind can remove their listeners.
   */
  private View joinThisContestClickView;

  private View emptyJoinNowClickView;

  /**
   * The winner info view has a click handler but no field of its own in the fragment.
   */
  private View winnerInfoClickView;

  @UiThread
  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the id is absent from source, so every one
    // of these views must exist in the layout.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.feed_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutNoContest = Utils.findRequiredViewAsType(source, R.id.feed_layout_no_contest, "field 'mLayoutNoContest'", ViewGroup.class);
    target.mLayoutNotStartedContest = Utils.findRequiredViewAsType(source, R.id.feed_layout_contest_not_started, "field 'mLayoutNotStartedContest'", ViewGroup.class);
    target.mCountDownStartTv = Utils.findRequiredViewAsType(source, R.id.feed_contest_not_started_tv_countdown, "field 'mCountDownStartTv'", CountDownTextView.class);
    target.mLayoutSwipeActions = Utils.findRequiredViewAsType(source, R.id.feed_layout_swipe_actions, "field 'mLayoutSwipeActions'", ViewGroup.class);
    target.mLayoutNoVotingVideo = Utils.findRequiredViewAsType(source, R.id.feed_layout_empty_video, "field 'mLayoutNoVotingVideo'", ViewGroup.class);
    target.mLayoutEndedContest = Utils.findRequiredViewAsType(source, R.id.feed_layout_ended_contest, "field 'mLayoutEndedContest'", ViewGroup.class);
    target.mLayoutNoInternet = Utils.findRequiredViewAsType(source, R.id.feed_layout_no_internet, "field 'mLayoutNoInternet'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.feed_join_this_contest_btn, "field 'mJoinThisContestBtn' and method 'requestUploadVideo'");
    // The join-contest view is cast to ViewGroup, not Button, unlike the empty-state button below.
    target.mJoinThisContestBtn = Utils.castView(view, R.id.feed_join_this_contest_btn, "field 'mJoinThisContestBtn'", ViewGroup.class);
    joinThisContestClickView = view;
    // The debouncing listener drops a click that arrives before its posted re-enable runs, so a
    // quick double tap calls requestUploadVideo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestUploadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_empty_join_contest_btn, "field 'mEmptyJoinNowBtn' and method 'requestEmptyUploadVideo'");
    target.mEmptyJoinNowBtn = Utils.castView(view, R.id.feed_empty_join_contest_btn, "field 'mEmptyJoinNowBtn'", Button.class);
    emptyJoinNowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestEmptyUploadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_ended_winner_layout_info, "method 'onWinnerClicked'");
    winnerInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Of the three handlers, only this one passes the clicked view on to the fragment.
        target.onWinnerClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    // Copying the field to a local first lets this check catch a second unbind before anything is
    // changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mLayoutNoContest = null;
    target.mLayoutNotStartedContest = null;
    target.mCountDownStartTv = null;
    target.mLayoutSwipeActions = null;
    target.mLayoutNoVotingVideo = null;
    target.mLayoutEndedContest = null;
    target.mLayoutNoInternet = null;
    target.mJoinThisContestBtn = null;
    target.mEmptyJoinNowBtn = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // handlers.
    joinThisContestClickView.setOnClickListener(null);
    joinThisContestClickView = null;
    emptyJoinNowClickView.setOnClickListener(null);
    emptyJoinNowClickView = null;
    winnerInfoClickView.setOnClickListener(null);
    winnerInfoClickView = null;
  }
}
