/*
 * Reuses the plain card binder for cards in a load-more list; bindLoadMore is empty, so the card
 * does nothing when more items are requested.
 */
package com.velraria.app.ui.main.feed;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;
import com.mindorks.placeholderview.annotations.Keep;

@SuppressWarnings("all")
@Keep
public class FeedVotingCard$LoadMoreViewBinder extends FeedVotingCard$ViewBinder implements LoadMoreCallbackBinder<FeedVotingCard> {
  public FeedVotingCard$LoadMoreViewBinder(FeedVotingCard resolver) {
    super(resolver);
  }

  @Override
  public void bindLoadMore(FeedVotingCard resolver) {
  }
}
