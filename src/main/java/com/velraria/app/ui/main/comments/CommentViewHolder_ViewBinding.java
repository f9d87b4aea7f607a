/*
 * Assigns the four row views of a CommentViewHolder into its fields by id, and unbind clears those
 * fields again. A view that is missing, or is the wrong type, fails during construction rather
 * than later in populate.
 */
package com.velraria.app.ui.main.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  @UiThread
  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a CircleImageView, and the quoted text names
    // the field in that error.
    target.mCircleImageViewProfile = Utils.findRequiredViewAsType(source, R.id.row_comment_iv_user, "field 'mCircleImageViewProfile'", CircleImageView.class);
    target.mTextViewProfile = Utils.findRequiredViewAsType(source, R.id.row_comment_tv_username, "field 'mTextViewProfile'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.row_comment_tv_content, "field 'mTextViewContent'", TextView.class);
    target.mTextViewTimestamp = Utils.findRequiredViewAsType(source, R.id.row_comment_tv_timestamp, "field 'mTextViewTimestamp'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    CommentViewHolder target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleImageViewProfile = null;
    target.mTextViewProfile = null;
    target.mTextViewContent = null;
    target.mTextViewTimestamp = null;
  }
}
