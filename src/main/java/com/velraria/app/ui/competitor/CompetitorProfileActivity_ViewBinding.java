/*
 * Looks up the toolbar view in a CompetitorProfileActivity after the parent binding has run, and
 * clears that field again on unbind.
 */
package com.velraria.app.ui.competitor;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.velraria.app.R;
import com.velraria.app.ui.common.ContainerActivity_ViewBinding;

public class CompetitorProfileActivity_ViewBinding extends ContainerActivity_ViewBinding {
  private CompetitorProfileActivity target;

  @UiThread
  public CompetitorProfileActivity_ViewBinding(CompetitorProfileActivity target) {
    // With no explicit source view, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompetitorProfileActivity_ViewBinding(CompetitorProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception if the layout has no view with this id or if the view is not a
    // Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.act_container_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CompetitorProfileActivity target = this.target;
    // Unbinding is allowed once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
