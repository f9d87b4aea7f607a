/*
 * Binds UploadProgressView's eight annotated fields to views found under a source view and clears
 * them again on unbind. The one-argument constructor uses the view itself as source, which matches
 * init inflating the step layout directly into the view.
 */
package com.velraria.app.ui.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class UploadProgressView_ViewBinding implements Unbinder {
  private UploadProgressView target;

  @UiThread
  public UploadProgressView_ViewBinding(UploadProgressView target) {
    this(target, target);
  }

  @UiThread
  public UploadProgressView_ViewBinding(UploadProgressView target, View source) {
    this.target = target;

    // Each typed lookup throws an exception naming the field when the view is missing or has
    // another type.
    target.mTvCircleInfo = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_circle_info, "field 'mTvCircleInfo'", TextView.class);
    target.mTvTitleInfo = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_title_info, "field 'mTvTitleInfo'", TextView.class);
    target.mTvCircleEditing = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_circle_editing, "field 'mTvCircleEditing'", TextView.class);
    target.mTvTitleEditing = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_title_editing, "field 'mTvTitleEditing'", TextView.class);
    target.mTvCirclePayment = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_circle_payment, "field 'mTvCirclePayment'", TextView.class);
    target.mTvTitlePayment = Utils.findRequiredViewAsType(source, R.id.upload_progress_tv_title_payment, "field 'mTvTitlePayment'", TextView.class);
    // The two line views are looked up as plain View, with no type check.
    target.mTvLineInfo = Utils.findRequiredView(source, R.id.upload_progress_tv_line_info, "field 'mTvLineInfo'");
    target.mTvLineEditing = Utils.findRequiredView(source, R.id.upload_progress_tv_line_editing, "field 'mTvLineEditing'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadProgressView target = this.target;
    // A second unbind throws because target is already cleared. After unbinding, the view's fields
    // are null, so a later setUploadStep that reaches updateStep would find no views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCircleInfo = null;
    target.mTvTitleInfo = null;
    target.mTvCircleEditing = null;
    target.mTvTitleEditing = null;
    target.mTvCirclePayment = null;
    target.mTvTitlePayment = null;
    target.mTvLineInfo = null;
    target.mTvLineEditing = null;
  }
}
