/*
 * Binds the contest selection dialog's recycler view and progress bar from a root view, throwing
 * at construction if either is missing or of the wrong type; unbind nulls both and throws if
 * called a second time.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ContestSelectionDialogFragment_ViewBinding implements Unbinder {
  private ContestSelectionDialogFragment target;

  @UiThread
  public ContestSelectionDialogFragment_ViewBinding(ContestSelectionDialogFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dialog_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestSelectionDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any repeated unbind hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.progressBar = null;
  }
}
