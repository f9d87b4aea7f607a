/*
 * Connects FeedEndedWrapper's annotated fields to the views inside a given root view, and later
 * releases them. The constructor looks up each field by its layout id. unbind clears every field
 * and can be called only once.
 */
package com.velraria.app.ui.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedEndedWrapper_ViewBinding implements Unbinder {
  /**
   * Holds the wrapper until unbind. A null value here means the bindings are already cleared.
   */
  private FeedEndedWrapper target;

  @UiThread
  public FeedEndedWrapper_ViewBinding(FeedEndedWrapper target, View source) {
    this.target = target;

    // Each lookup needs the view to exist and to have the stated type. If it doesn't, Butter Knife
    // throws, and the quoted field name appears in the error message.
    target.tvEndedContestNoWinner = Utils.findRequiredViewAsType(source, R.id.feed_ended_tv_no_winner, "field 'tvEndedContestNoWinner'", TextView.class);
    target.layoutEndedContestWinner = Utils.findRequiredViewAsType(source, R.id.feed_ended_layout_winner, "field 'layoutEndedContestWinner'", ViewGroup.class);
    target.imageEndedContestWinner = Utils.findRequiredViewAsType(source, R.id.feed_ended_winner_image, "field 'imageEndedContestWinner'", CircleImageView.class);
    target.tvEndedContestWinnerName = Utils.findRequiredViewAsType(source, R.id.feed_ended_winner_tv_name, "field 'tvEndedContestWinnerName'", TextView.class);
    target.tvEndedContestWinnerPrize = Utils.findRequiredViewAsType(source, R.id.feed_ended_winner_tv_prize, "field 'tvEndedContestWinnerPrize'", TextView.class);
    target.tvEndedContestProcessWinner = Utils.findRequiredViewAsType(source, R.id.feed_ended_tv_process_winner, "field 'tvEndedContestProcessWinner'", TextView.class);
    target.recyclerViewWinnerVideos = Utils.findRequiredViewAsType(source, R.id.feed_ended_winner_recycler_videos, "field 'recyclerViewWinnerVideos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedEndedWrapper target = this.target;
    // Calling unbind a second time fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled. That is what makes any later
    // unbind call throw.
    this.target = null;

    // Nulling every bound field drops the wrapper's references to the views.
    target.tvEndedContestNoWinner = null;
    target.layoutEndedContestWinner = null;
    target.imageEndedContestWinner = null;
    target.tvEndedContestWinnerName = null;
    target.tvEndedContestWinnerPrize = null;
    target.tvEndedContestProcessWinner = null;
    target.recyclerViewWinnerVideos = null;
  }
}
