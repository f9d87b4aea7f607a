/*
 * Binds a FeedVotingCard into a plain list. It copies the card layout's views into the card's
 * fields and routes taps on the menu, share, player, profile and comment views to card methods.
 * Resolving the card fills those views from its video, so bindViews must run first. unbind clears
 * the fields and then detaches the card from this binder.
 */
package com.velraria.app.ui.main.feed;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;
import com.velraria.app.R;
import com.velraria.app.ui.views.mdview.FirebasePlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("all")
@Keep
public class FeedVotingCard$ViewBinder extends ViewBinder<FeedVotingCard, View> {
  public FeedVotingCard$ViewBinder(FeedVotingCard resolver) {
    // Supplies the card and the id of the layout built for it.
    super(resolver, R.layout.layout_feed_voting_card, true);
  }

  @Override
  protected void resolveView(FeedVotingCard resolver) {
    // onResolve dereferences the player, photo, name and details fields, so each must already be
    // bound.
    resolver.onResolve();
  }

  @Override
  protected void recycleView() {
    FeedVotingCard resolver = getResolver();
  }

  @Override
  protected void bindViewPosition(FeedVotingCard resolver, int viewId) {

  }

  @Override
  protected void bindViews(FeedVotingCard resolver, View view) {
    // Each result is cast to the type the card's field declares. A mismatched type throws
    // ClassCastException, and a missing id stores null.
    resolver.mPlayerView = (FirebasePlayerView) view.findViewById(R.id.layout_feed_voting_card_player_view);
    resolver.mCardViewParent = (CardView) view.findViewById(R.id.feed_card_view_parent);
    resolver.mViewGroupExtrasInfo = (ViewGroup) view.findViewById(R.id.feed_card_extras_layout_info);
    resolver.mCircleImageView = (CircleImageView) view.findViewById(R.id.feed_card_extras_circle_image_profile);
    resolver.tvProfileName = (TextView) view.findViewById(R.id.feed_card_extras_tv_profile_name);
    resolver.mExploreVideoDetails = (ViewGroup) view.findViewById(R.id.explore_video_details);
    resolver.tvViewComments = (TextView) view.findViewById(R.id.row_video_insta_tv_comments_count);
    resolver.tvCountVotes = (TextView) view.findViewById(R.id.row_video_insta_tv_votes_count);
    resolver.mMenu = (ImageView) view.findViewById(R.id.feed_voting_card_menu);
  }

  @Override
  protected void bindClick(FeedVotingCard resolver, View view) {
    // Listeners hold the card passed to this call. An id absent from the layout yields null, and
    // setOnClickListener then throws.
    view.findViewById(R.id.feed_voting_card_menu).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resolver.openCardMenu();
      }
    });
    view.findViewById(R.id.row_video_insta_btn_share).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resolver.shareVideo();
      }
    });
    view.findViewById(R.id.layout_feed_voting_card_player_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resolver.onPlayerClick();
      }
    });
    view.findViewById(R.id.vote_card_profile_details).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resolver.onProfileClicked();
      }
    });
    view.findViewById(R.id.row_video_insta_btn_comment).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resolver.onCommentClicked();
      }
    });
  }

  @Override
  protected void bindLongClick(FeedVotingCard resolver, View view) {

  }

  @Override
  protected void unbind() {
    FeedVotingCard resolver = getResolver();
    boolean nullable = isNullable();
    // Clears nothing unless a card is attached and the binder is nullable.
    if (resolver != null && nullable) {
      // Once these are null, the card's getContext returns null and its count listeners stop
      // writing to views.
      resolver.mPlayerView = null;
      resolver.mCardViewParent = null;
      resolver.mViewGroupExtrasInfo = null;
      resolver.mCircleImageView = null;
      resolver.tvProfileName = null;
      resolver.mExploreVideoDetails = null;
      resolver.tvViewComments = null;
      resolver.tvCountVotes = null;
      resolver.mMenu = null;
      // The card and animation resolver are detached only after the fields have been cleared
      // through the card.
      setResolver(null);
      setAnimationResolver(null);
    }
  }
}
