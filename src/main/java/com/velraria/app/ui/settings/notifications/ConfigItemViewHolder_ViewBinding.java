/*
 * Finds the title and switch views in a notification setting row and stores them in the holder's
 * bound fields, and unbind nulls them.
 */
package com.velraria.app.ui.settings.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ConfigItemViewHolder_ViewBinding implements Unbinder {
  private ConfigItemViewHolder target;

  @UiThread
  public ConfigItemViewHolder_ViewBinding(ConfigItemViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a Switch, with the field name in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.row_notifications_setting_tv_title, "field 'mTvTitle'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.row_notifications_setting_switch, "field 'mSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigItemViewHolder target = this.target;
    // Fails on a second unbind because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mSwitch = null;
  }
}
