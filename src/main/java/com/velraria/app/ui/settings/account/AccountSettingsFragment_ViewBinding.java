/*
 * Looks up the four views of the account settings layout in the given root and stores them in the
 * fragment's bound fields, and unbind sets those fields back to null.
 */
package com.velraria.app.ui.settings.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountSettingsFragment_ViewBinding implements Unbinder {
  private AccountSettingsFragment target;

  @UiThread
  public AccountSettingsFragment_ViewBinding(AccountSettingsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the given type, and the
    // quoted field name appears in that error.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.fragment_account_settings_tv_name, "field 'mTvName'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.fragment_account_settings_tv_email, "field 'mTvEmail'", TextView.class);
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.fragment_account_settings_circle_image, "field 'mCircleImageView'", CircleImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_account_settings_recycler_accounts, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingsFragment target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvEmail = null;
    target.mCircleImageView = null;
    target.mRecyclerView = null;
  }
}
