/*
 * Connects the contest info dialog's fields to views found under a given root and wires the info
 * view's click to onInfoClick; unbind reverses all of it. Each lookup is required, so a missing
 * view or a view of the wrong type throws at construction, naming the field or method. unbind
 * works once; a second call throws IllegalStateException.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;
import com.velraria.app.ui.views.CountDownTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContestInfoDialogFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private ContestInfoDialogFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View view2131361934;

  @UiThread
  public ContestInfoDialogFragment_ViewBinding(final ContestInfoDialogFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_image, "field 'imageView'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_tv_name, "field 'tvName'", TextView.class);
    target.tvPrize = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_tv_prize, "field 'tvPrize'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_tv_desc, "field 'tvDesc'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_tv_stage, "field 'tvStage'", TextView.class);
    target.ivRunning = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_iv_running, "field 'ivRunning'", ImageView.class);
    target.ivNonActive = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_iv_nonactive, "field 'ivNonActive'", ImageView.class);
    target.mCountDownTextView = Utils.findRequiredViewAsType(source, R.id.dialog_contest_info_tv_timer, "field 'mCountDownTextView'", CountDownTextView.class);
    view2131361934 = Utils.findRequiredView(source, R.id.dialog_contest_info_tv_info, "method 'onInfoClick'");
    // The debouncing listener ignores rapid repeat clicks before forwarding to onInfoClick.
    view2131361934.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestInfoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the check above.
    this.target = null;

    target.imageView = null;
    target.tvName = null;
    target.tvPrize = null;
    target.tvDesc = null;
    target.tvStage = null;
    target.ivRunning = null;
    target.ivNonActive = null;
    target.mCountDownTextView = null;

    // Removing the listener stops clicks on the info view from reaching the unbound fragment.
    view2131361934.setOnClickListener(null);
    view2131361934 = null;
  }
}
