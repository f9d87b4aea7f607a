/*
 * Binds UploadActivity's progress view by id and clears it again in unbind.
 */
package com.velraria.app.ui.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target, View source) {
    this.target = target;

    target.mUploadProgressView = Utils.findRequiredViewAsType(source, R.id.act_upload_progress_view, "field 'mUploadProgressView'", UploadProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUploadProgressView = null;
  }
}
