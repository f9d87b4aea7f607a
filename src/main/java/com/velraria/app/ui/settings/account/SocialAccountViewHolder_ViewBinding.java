/*
 * Finds the icon, title and switch views in a social account row and stores them in the holder's
 * bound fields, and unbind clears them again.
 */
package com.velraria.app.ui.settings.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class SocialAccountViewHolder_ViewBinding implements Unbinder {
  private SocialAccountViewHolder target;

  @UiThread
  public SocialAccountViewHolder_ViewBinding(SocialAccountViewHolder target, View source) {
    this.target = target;

    // Fails fast if the row layout lacks the id or has another view type, naming the field in the
    // error.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.row_account_setting_social_icon, "field 'mIcon'", ImageView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.row_account_setting_social_tv_title, "field 'mTextViewTitle'", TextView.class);
    target.mSwitchEnabled = Utils.findRequiredViewAsType(source, R.id.row_account_setting_social_switch, "field 'mSwitchEnabled'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialAccountViewHolder target = this.target;
    // Guards against a double unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTextViewTitle = null;
    target.mSwitchEnabled = null;
  }
}
