/*
 * Binds a ContestsFragment's views. The constructor looks up the empty-list text, the recycler
 * view and the progress bar by id under source and stores them in the fragment's fields. unbind
 * clears the same fields and the stored target.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ContestsFragment_ViewBinding implements Unbinder {
  private ContestsFragment target;

  @UiThread
  public ContestsFragment_ViewBinding(ContestsFragment target, View source) {
    this.target = target;

    // The quoted field description names the field in the error raised when the view is missing or
    // has another type.
    target.mEmptyListTv = Utils.findRequiredViewAsType(source, R.id.fragment_contests_empty_view, "field 'mEmptyListTv'", TextView.class);
    target.mContestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_contests_recyclerview, "field 'mContestsRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestsFragment target = this.target;
    // A null target means the bindings were already cleared; a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed view tree.
    target.mEmptyListTv = null;
    target.mContestsRecyclerView = null;
    target.mProgressBar = null;
  }
}
