/*
 * Binds TrimmerActivity's trimmer timeline and progress view, from the window's decor view or from
 * a given source, and clears both on unbind. The timeline must be a K4LVideoTrimmer. The progress
 * view is taken as a plain View, so any widget type with that id is accepted. unbind throws if
 * called a second time.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class TrimmerActivity_ViewBinding implements Unbinder {
  private TrimmerActivity target;

  @UiThread
  public TrimmerActivity_ViewBinding(TrimmerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrimmerActivity_ViewBinding(TrimmerActivity target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.trimmer_timeline, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
    // No type check, because the field is declared as a plain View.
    target.mViewProgress = Utils.findRequiredView(source, R.id.trimmer_layout_progress, "field 'mViewProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimmerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
    target.mViewProgress = null;
  }
}
