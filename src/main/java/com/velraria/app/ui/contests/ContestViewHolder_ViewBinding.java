/*
 * Binds each view field of a ContestViewHolder to the view with the matching id inside one
 * inflated contest row, and clears those fields again on unbind. The constructor does every lookup
 * at once, so a row layout missing any of these ids, or holding one with an unexpected widget
 * type, fails as soon as the binding is built rather than later when the holder touches the field.
 * The binding keeps its holder until unbind, and unbind may run only once per binding.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;
import com.velraria.app.ui.views.CountDownTextView;

public class ContestViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; it is set to null by unbind, and unbind uses that null to
   * tell whether it has already run.
   */
  private ContestViewHolder target;

  @UiThread
  public ContestViewHolder_ViewBinding(ContestViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException with the quoted field description if the
    // id is absent, and a cast error if the view is not of the given class. No field is left null
    // here.
    target.mContestImage = Utils.findRequiredViewAsType(source, R.id.row_contest_image, "field 'mContestImage'", ImageView.class);
    target.mPromotionTag = Utils.findRequiredViewAsType(source, R.id.row_contest_promotion_tag, "field 'mPromotionTag'", TextView.class);
    target.mContestName = Utils.findRequiredViewAsType(source, R.id.row_contest_name, "field 'mContestName'", TextView.class);
    target.mTitleTopSpace = Utils.findRequiredViewAsType(source, R.id.row_contest_running_title_top_space, "field 'mTitleTopSpace'", Space.class);
    target.mContestDesc = Utils.findRequiredViewAsType(source, R.id.row_contest_desc, "field 'mContestDesc'", TextView.class);
    target.mWinnerVotesAndSongName = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_winner_votes_and_song_name, "field 'mWinnerVotesAndSongName'", TextView.class);
    target.mEndedWinnerProgressbar = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_winner_progress_bar, "field 'mEndedWinnerProgressbar'", ProgressBar.class);
    target.mEndedWatch = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_watch, "field 'mEndedWatch'", TextView.class);
    // The remaining-time view is the app's own CountDownTextView, so the layout must declare that
    // exact class under this id.
    target.mSoonTimeLeft = Utils.findRequiredViewAsType(source, R.id.row_contest_soon_time_left_tv, "field 'mSoonTimeLeft'", CountDownTextView.class);
    target.mTimeLeftImage = Utils.findRequiredViewAsType(source, R.id.row_contest_soon_time_ic_image, "field 'mTimeLeftImage'", ImageView.class);
    target.mPrize = Utils.findRequiredViewAsType(source, R.id.row_contest_soon_tv_prize, "field 'mPrize'", TextView.class);
    target.mWinnerProfileImage = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_winner_profile_image, "field 'mWinnerProfileImage'", ImageView.class);
    target.mWinnerName = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_bottom_winner_name_tv, "field 'mWinnerName'", TextView.class);
    target.mEndedPrizeDesc = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_bottom_prize_won_tv, "field 'mEndedPrizeDesc'", TextView.class);
    target.mEndedPrizeIcon = Utils.findRequiredViewAsType(source, R.id.row_contest_ic_prize, "field 'mEndedPrizeIcon'", ImageView.class);
    target.mCostTv = Utils.findRequiredViewAsType(source, R.id.row_extended_cost_title, "field 'mCostTv'", TextView.class);
    // Several ids resolve to plain ViewGroup containers; the adapter switches these sections on
    // and off by visibility, so their types only need to be ViewGroup.
    target.mContestView = Utils.findRequiredViewAsType(source, R.id.row_contest_itemview, "field 'mContestView'", ViewGroup.class);
    target.mSoonTopView = Utils.findRequiredViewAsType(source, R.id.row_contest_top_soon_view, "field 'mSoonTopView'", ViewGroup.class);
    target.mSoonBottomView = Utils.findRequiredViewAsType(source, R.id.row_contest_soon_bottom_view, "field 'mSoonBottomView'", ViewGroup.class);
    target.mEndedTopView = Utils.findRequiredViewAsType(source, R.id.row_contest_top_ended_view, "field 'mEndedTopView'", ViewGroup.class);
    target.mEndedMiddleView = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_middle_view, "field 'mEndedMiddleView'", ViewGroup.class);
    target.mEndedBottomView = Utils.findRequiredViewAsType(source, R.id.row_contest_ended_bottom_view, "field 'mEndedBottomView'", ViewGroup.class);
    target.mExtendedView = Utils.findRequiredViewAsType(source, R.id.row_contest_extended_view, "field 'mExtendedView'", ViewGroup.class);
    target.mExtendedPrizeIcon = Utils.findRequiredViewAsType(source, R.id.row_extended_prize_icon, "field 'mExtendedPrizeIcon'", ImageView.class);
    target.mExtendedPrizeName = Utils.findRequiredViewAsType(source, R.id.row_extended_prize_name, "field 'mExtendedPrizeName'", TextView.class);
    target.mExtendedPrizeDesc = Utils.findRequiredViewAsType(source, R.id.row_extended_prize_desc, "field 'mExtendedPrizeDesc'", TextView.class);
    target.mExtendedWatchButton = Utils.findRequiredViewAsType(source, R.id.row_extended_watch_btn, "field 'mExtendedWatchButton'", Button.class);
    target.mExtendedKnowTheTalents = Utils.findRequiredViewAsType(source, R.id.row_extended_know_the_talents_tv, "field 'mExtendedKnowTheTalents'", TextView.class);
    target.mExtendedCostCashAmountTv = Utils.findRequiredViewAsType(source, R.id.row_extended_cost_cash_amount_tv, "field 'mExtendedCostCashAmountTv'", TextView.class);
    target.mPaymentOptionsView = Utils.findRequiredViewAsType(source, R.id.row_extended_payment_options_view, "field 'mPaymentOptionsView'", ViewGroup.class);
    target.mExtendedUploadVideoBtn = Utils.findRequiredViewAsType(source, R.id.row_extended_upload_video_btn, "field 'mExtendedUploadVideoBtn'", Button.class);
    // The outer row container is bound last.
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.row_contest_container, "field 'mItemView'", ViewGroup.class);
  }

  /**
   * Releases the view references so the holder no longer keeps the row's views alive; subclasses
   * overriding it must call through.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContestViewHolder target = this.target;
    // A second call on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the check above.
    this.target = null;

    // Each field bound in the constructor is nulled in the same order; a field added there needs a
    // matching line here.
    target.mContestImage = null;
    target.mPromotionTag = null;
    target.mContestName = null;
    target.mTitleTopSpace = null;
    target.mContestDesc = null;
    target.mWinnerVotesAndSongName = null;
    target.mEndedWinnerProgressbar = null;
    target.mEndedWatch = null;
    target.mSoonTimeLeft = null;
    target.mTimeLeftImage = null;
    target.mPrize = null;
    target.mWinnerProfileImage = null;
    target.mWinnerName = null;
    target.mEndedPrizeDesc = null;
    target.mEndedPrizeIcon = null;
    target.mCostTv = null;
    target.mContestView = null;
    target.mSoonTopView = null;
    target.mSoonBottomView = null;
    target.mEndedTopView = null;
    target.mEndedMiddleView = null;
    target.mEndedBottomView = null;
    target.mExtendedView = null;
    target.mExtendedPrizeIcon = null;
    target.mExtendedPrizeName = null;
    target.mExtendedPrizeDesc = null;
    target.mExtendedWatchButton = null;
    target.mExtendedKnowTheTalents = null;
    target.mExtendedCostCashAmountTv = null;
    target.mPaymentOptionsView = null;
    target.mExtendedUploadVideoBtn = null;
    target.mItemView = null;
  }
}
