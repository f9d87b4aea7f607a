/*
 * Holds the views of one comment row. ButterKnife binds them in the constructor, and populate
 * fills them from a Comment each time the adapter binds the row.
 */
package com.velraria.app.ui.main.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.util.DateTimeUtil;
import com.velraria.app.util.ImageUtil;
import com.velraria.entities.domains.Comment;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.row_comment_iv_user) CircleImageView mCircleImageViewProfile;
  @BindView(R.id.row_comment_tv_username) TextView mTextViewProfile;
  @BindView(R.id.row_comment_tv_content) TextView mTextViewContent;
  @BindView(R.id.row_comment_tv_timestamp) TextView mTextViewTimestamp;

  public CommentViewHolder(View view) {
    super(view);
    // The fields stay null until this bind runs, so populate depends on the constructor having
    // completed it.
    ButterKnife.bind(this, view);
  }

  /**
   * Name and photo are cleared when the comment has no profile. Content and timestamp are set for
   * every comment.
   */
  public void populate(Comment comment) {
    mTextViewContent.setText(comment.getContent());
    // createdAt is treated as Unix epoch time and formatted by DateTimeUtil.
    mTextViewTimestamp.setText(DateTimeUtil.formatUnixEpochTime(comment.getCreatedAt()));

    if (comment.getProfile() != null) {
      mTextViewProfile.setText(comment.getProfile().getName());
      ImageUtil.loadImageUrl(comment.getProfile().getPhotoUrl(), mCircleImageViewProfile);
    } else {
      // Clearing both name and photo stops a recycled row from still showing the previous
      // comment's author.
      mTextViewProfile.setText(null);
      ImageUtil.loadImageUrl(null, mCircleImageViewProfile);
    }
  }
}
