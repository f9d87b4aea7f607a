package com.velraria.app.ui.notifications;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velraria.app.R;
import com.velraria.app.util.CountdownTimeFormatter;
import com.velraria.entities.domains.NotificationItem;

public class NotificationItemViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.row_notification_tv_body)
  TextView mBodyTv;

  @BindView(R.id.row_notification_time_sent)
  TextView mTimeTv;

  @BindView(R.id.row_notification_icon)
  ImageView mIconIv;

  @BindView(R.id.row_notification_image)
  ImageView mImage;

  public NotificationItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void populate(NotificationItem notificationItem, String key) {
    notificationItem.setDbKey(key);
    mBodyTv.setText(notificationItem.getBody());
    int iconResource = 0;
    switch (notificationItem.getKey()) {
      case "VIDEO_PRESENT_RECEIVED":
        iconResource = R.drawable.ic_card_giftcard_red_16dp;
        break;
      case "VIDEO_LIKED":
        iconResource = R.drawable.ic_notification_video_liked;
        break;
      case "VIDEO_COMMENTED":
        iconResource = R.drawable.ic_notifications_video_commented;
        break;
      case "CONTEST_STAGE_ENDED":
      case "CONTEST_STAGE_STARTED":
        iconResource = R.drawable.ic_sing_red_16dp;
        break;
      case "CONTEST_WINNER":
        iconResource = R.drawable.ic_notification_contest_winner;
        break;
    }

    mIconIv.setImageResource(iconResource);
    mTimeTv.setText(formatTimePeriodPassed(notificationItem.getCreated()));
    populateImage(notificationItem);
  }

  private String formatTimePeriodPassed(long createdSeconds) {
    // created time is stored in seconds
    return new CountdownTimeFormatter().formatPassedTimeFrom(createdSeconds * 1000, CountdownTimeFormatter.FORMAT_LITERAL_PASSED);
  }

  private void populateImage(NotificationItem notificationItem) {
    if (notificationItem.getData() == null) {
      Glide.with(itemView.getContext()).clear(mImage);
      mImage.setImageDrawable(null);
      return;
    }
    if (notificationItem.getData().containsKey("profile_image_url")) {
      Glide.with(itemView.getContext())
          .load(notificationItem.getData().get("profile_image_url"))
          .into(mImage);
    } else {
      mImage.setImageResource(R.drawable.one_md_logo);
    }
  }
}
