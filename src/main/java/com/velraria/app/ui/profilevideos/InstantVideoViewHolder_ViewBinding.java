/*
 * Connects one video-row holder to its inflated layout. The constructor finds each required view
 * by id, casts it into a holder field, and wires debounced click listeners to the holder's handler
 * methods. Each clickable view is also kept in a field of this class, so unbind can remove its
 * listener later. unbind releases every view from the holder and from this object, and it may run
 * only once per binding.
 */
package com.velraria.app.ui.profilevideos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class InstantVideoViewHolder_ViewBinding implements Unbinder {
  /**
   * While this is non-null the bindings are live. unbind nulls it, which is how a second unbind
   * call is detected.
   */
  private InstantVideoViewHolder target;

  /**
   * The seven View fields below hold only the views that got click listeners, so unbind can detach
   * them. They are not read anywhere else.
   */
  private View moreOptionsView;

  private View voteBtnView;

  private View commentsCountView;

  private View playerWrapView;

  private View commentBtnView;

  private View shareBtnView;

  private View profileHeaderView;

  @UiThread
  public InstantVideoViewHolder_ViewBinding(final InstantVideoViewHolder target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view, so it keeps the plain View type for
    // setOnClickListener, while the holder field gets the cast type.
    View view;
    target.imageViewOwner = Utils.findRequiredViewAsType(source, R.id.row_video_insta_image_owner, "field 'imageViewOwner'", CircleImageView.class);
    target.imWinner = Utils.findRequiredViewAsType(source, R.id.row_video_insta_im_winner, "field 'imWinner'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.row_video_insta_tv_onwer_name, "field 'tvOwner'", TextView.class);
    target.mSongNameTv = Utils.findRequiredViewAsType(source, R.id.row_video_insta_video_title, "field 'mSongNameTv'", TextView.class);
    target.mContestNumber = Utils.findRequiredViewAsType(source, R.id.row_video_insta_contest_info, "field 'mContestNumber'", TextView.class);
    target.mViewCountsTv = Utils.findRequiredViewAsType(source, R.id.row_video_insta_view_count, "field 'mViewCountsTv'", TextView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.row_video_insta_player, "field 'mPlayerView'", PlayerView.class);
    target.imageSound = Utils.findRequiredViewAsType(source, R.id.row_video_insta_image_sound, "field 'imageSound'", ImageView.class);
    // The more-options button is both the holder field mMenu and a click target, so it is found
    // first as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.row_video_more_options_btn, "field 'mMenu' and method 'displayPopupMenu'");
    target.mMenu = Utils.castView(view, R.id.row_video_more_options_btn, "field 'mMenu'", ImageView.class);
    moreOptionsView = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // the holder method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayPopupMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.row_video_insta_btn_vote, "field 'mLikeBtn' and method 'onBtnLikeClicked'");
    target.mLikeBtn = Utils.castView(view, R.id.row_video_insta_btn_vote, "field 'mLikeBtn'", ImageButton.class);
    voteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLikeClicked();
      }
    });
    // These two ids must also exist inside this row's view tree, because lookups search only under
    // source.
    target.mVideoDetails = Utils.findRequiredViewAsType(source, R.id.explore_video_details, "field 'mVideoDetails'", ViewGroup.class);
    target.mVoteCardProfile = Utils.findRequiredViewAsType(source, R.id.vote_card_profile_details, "field 'mVoteCardProfile'", ViewGroup.class);
    target.mCommentsLoadProgress = Utils.findRequiredViewAsType(source, R.id.row_video_comments_load_progressbar, "field 'mCommentsLoadProgress'", ProgressBar.class);
    target.mVotesLoadProgress = Utils.findRequiredViewAsType(source, R.id.row_video_votes_load_progressbar, "field 'mVotesLoadProgress'", ProgressBar.class);
    target.mViewCountLoadProgress = Utils.findRequiredViewAsType(source, R.id.row_video_view_count_load_progressbar, "field 'mViewCountLoadProgress'", ProgressBar.class);
    target.mVotesCountTv = Utils.findRequiredViewAsType(source, R.id.row_video_insta_tv_votes_count, "field 'mVotesCountTv'", TextView.class);
    // The comments-count text doubles as a button: tapping it calls onViewCommentsClicked with the
    // tapped view.
    view = Utils.findRequiredView(source, R.id.row_video_insta_tv_comments_count, "field 'mCommentsCountTv' and method 'onViewCommentsClicked'");
    target.mCommentsCountTv = Utils.castView(view, R.id.row_video_insta_tv_comments_count, "field 'mCommentsCountTv'", TextView.class);
    commentsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCommentsClicked(p0);
      }
    });
    // The player wrapper has no holder field. It is bound only for its click handler, and the
    // handler gets the tapped view.
    view = Utils.findRequiredView(source, R.id.layout_player_wrap, "method 'onLayoutPlayerWrapClicked'");
    playerWrapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutPlayerWrapClicked(p0);
      }
    });
    // The comment button has no holder field either. The click is passed on with the view that was
    // tapped.
    view = Utils.findRequiredView(source, R.id.row_video_insta_btn_comment, "method 'onCommentClicked'");
    commentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClicked(p0);
      }
    });
    // The share handler takes no arguments, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.row_video_insta_btn_share, "method 'onShareClicked'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    // The row's header area sends clicks to onProfileHeaderClicked with the tapped view.
    view = Utils.findRequiredView(source, R.id.row_video_insta_layout_header, "method 'onProfileHeaderClicked'");
    profileHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileHeaderClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the holder can still be cleaned
    // below while a repeated call already fails.
    InstantVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the holder from keeping the row's views alive after unbinding.
    target.imageViewOwner = null;
    target.imWinner = null;
    target.tvOwner = null;
    target.mSongNameTv = null;
    target.mContestNumber = null;
    target.mViewCountsTv = null;
    target.mPlayerView = null;
    target.imageSound = null;
    target.mMenu = null;
    target.mLikeBtn = null;
    target.mVideoDetails = null;
    target.mVoteCardProfile = null;
    target.mCommentsLoadProgress = null;
    target.mVotesLoadProgress = null;
    target.mViewCountLoadProgress = null;
    target.mVotesCountTv = null;
    target.mCommentsCountTv = null;

    // Each listener is removed before the reference is dropped, so a detached view no longer calls
    // back into the holder.
    moreOptionsView.setOnClickListener(null);
    moreOptionsView = null;
    voteBtnView.setOnClickListener(null);
    voteBtnView = null;
    commentsCountView.setOnClickListener(null);
    commentsCountView = null;
    playerWrapView.setOnClickListener(null);
    playerWrapView = null;
    commentBtnView.setOnClickListener(null);
    commentBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    profileHeaderView.setOnClickListener(null);
    profileHeaderView = null;
  }
}
