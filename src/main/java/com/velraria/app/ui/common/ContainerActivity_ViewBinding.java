/*
 * Assigns the activity's toolbar field from the view with id act_container_toolbar and clears it
 * on unbind; the lookup throws when the view is absent or isn't a Toolbar.
 */
package com.velraria.app.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ContainerActivity_ViewBinding implements Unbinder {
  private ContainerActivity target;

  @UiThread
  public ContainerActivity_ViewBinding(ContainerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContainerActivity_ViewBinding(ContainerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.act_container_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContainerActivity target = this.target;
    // Unbinding twice throws, because the first call nulled target and the toolbar field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
