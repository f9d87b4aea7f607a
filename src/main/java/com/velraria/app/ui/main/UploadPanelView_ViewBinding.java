/*
 * Binds UploadPanelView's image, two text views and progress bar, and clears them on unbind. The
 * one-argument constructor uses the panel itself as the search root. This works because the panel
 * inflates its layout into itself, so those views are its children. Each view must exist with the
 * expected type or binding fails, and unbind throws on a second call.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class UploadPanelView_ViewBinding implements Unbinder {
  private UploadPanelView target;

  @UiThread
  public UploadPanelView_ViewBinding(UploadPanelView target) {
    // The panel is both the object that receives the views and the root they are searched in.
    this(target, target);
  }

  @UiThread
  public UploadPanelView_ViewBinding(UploadPanelView target, View source) {
    this.target = target;

    target.ivContest = Utils.findRequiredViewAsType(source, R.id.upload_panel_iv_contest, "field 'ivContest'", ImageView.class);
    target.tvContestName = Utils.findRequiredViewAsType(source, R.id.upload_panel_tv_contest_name, "field 'tvContestName'", TextView.class);
    target.tvContestDesc = Utils.findRequiredViewAsType(source, R.id.upload_panel_tv_contest_desc, "field 'tvContestDesc'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.upload_panel_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadPanelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw above instead of clearing the fields
    // again.
    this.target = null;

    target.ivContest = null;
    target.tvContestName = null;
    target.tvContestDesc = null;
    target.mProgressBar = null;
  }
}
