/*
 * Connects the holder's eight view fields to views in the row layout and later clears them. The
 * constructor looks up each field's id in source and casts the view to the field's type. The
 * quoted field name labels the error if a view is missing or has the wrong type. unbind nulls the
 * same fields and can succeed only once per binding.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;
import com.velraria.app.ui.views.CountDownTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContestSelectionViewHolder_ViewBinding implements Unbinder {
  private ContestSelectionViewHolder target;

  @UiThread
  public ContestSelectionViewHolder_ViewBinding(ContestSelectionViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_iv, "field 'imageView'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_tv_name, "field 'tvName'", TextView.class);
    target.tvPrize = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_tv_prize, "field 'tvPrize'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_tv_desc, "field 'tvDesc'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_tv_stage, "field 'tvStage'", TextView.class);
    target.countDownTextView = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_tv_count_down, "field 'countDownTextView'", CountDownTextView.class);
    target.mIvStatusActive = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_image_status_active, "field 'mIvStatusActive'", ImageView.class);
    target.mIvStatusEnded = Utils.findRequiredViewAsType(source, R.id.row_dialog_contest_image_status_ended, "field 'mIvStatusEnded'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind finds it null and throws instead
    // of running again.
    ContestSelectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the row's views, so they are no
    // longer held through it.
    target.imageView = null;
    target.tvName = null;
    target.tvPrize = null;
    target.tvDesc = null;
    target.tvStage = null;
    target.countDownTextView = null;
    target.mIvStatusActive = null;
    target.mIvStatusEnded = null;
  }
}
