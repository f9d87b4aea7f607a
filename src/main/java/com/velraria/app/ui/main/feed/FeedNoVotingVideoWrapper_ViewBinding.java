/*
 * Assigns the wrapper's message TextView from the given root view and clears it again on unbind.
 * unbind throws if the binding was already cleared.
 */
package com.velraria.app.ui.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class FeedNoVotingVideoWrapper_ViewBinding implements Unbinder {
  private FeedNoVotingVideoWrapper target;

  @UiThread
  public FeedNoVotingVideoWrapper_ViewBinding(FeedNoVotingVideoWrapper target, View source) {
    this.target = target;

    // Throws if feed_empty_message_tv is missing from source.
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.feed_empty_message_tv, "field 'mMessageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedNoVotingVideoWrapper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTv = null;
  }
}
