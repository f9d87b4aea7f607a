package com.velraria.app.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class NotificationItemViewHolder_ViewBinding implements Unbinder {
  private NotificationItemViewHolder target;

  @UiThread
  public NotificationItemViewHolder_ViewBinding(NotificationItemViewHolder target, View source) {
    this.target = target;

    target.mBodyTv = Utils.findRequiredViewAsType(source, R.id.row_notification_tv_body, "field 'mBodyTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.row_notification_time_sent, "field 'mTimeTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.row_notification_icon, "field 'mIconIv'", ImageView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.row_notification_image, "field 'mImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBodyTv = null;
    target.mTimeTv = null;
    target.mIconIv = null;
    target.mImage = null;
  }
}
