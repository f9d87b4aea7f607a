package com.velraria.app.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  private View view2131362246;

  @UiThread
  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    target.mNewRecyclerView = Utils.findRequiredViewAsType(source, R.id.notifications_new_recycler_view, "field 'mNewRecyclerView'", RecyclerView.class);
    target.mOldRecyclerView = Utils.findRequiredViewAsType(source, R.id.notifications_old_recycler_view, "field 'mOldRecyclerView'", RecyclerView.class);
    target.mViewEmptyNew = Utils.findRequiredView(source, R.id.notifications_new_layout_empty, "field 'mViewEmptyNew'");
    target.mViewEmptyPast = Utils.findRequiredView(source, R.id.notifications_layout_empty_past, "field 'mViewEmptyPast'");
    target.mNewCountTv = Utils.findRequiredViewAsType(source, R.id.row_notifications_cat_new_count_tv, "field 'mNewCountTv'", TextView.class);
    target.mPastCountTv = Utils.findRequiredViewAsType(source, R.id.row_notifications_cat_past_count_tv, "field 'mPastCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.row_notifications_cat_mark_as_read, "field 'mMarkAsRead' and method 'setMarkAsRead'");
    target.mMarkAsRead = Utils.castView(view, R.id.row_notifications_cat_mark_as_read, "field 'mMarkAsRead'", TextView.class);
    view2131362246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMarkAsRead();
      }
    });
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewRecyclerView = null;
    target.mOldRecyclerView = null;
    target.mViewEmptyNew = null;
    target.mViewEmptyPast = null;
    target.mNewCountTv = null;
    target.mPastCountTv = null;
    target.mMarkAsRead = null;
    target.mProgressbar = null;

    view2131362246.setOnClickListener(null);
    view2131362246 = null;
  }
}
