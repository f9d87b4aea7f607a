/*
 * Connects UploadPaymentFragment's annotated fields to the views under a layout root, using
 * ButterKnife's Utils lookups. It also wires the pay and upload buttons' clicks to the fragment's
 * handlers. The binding keeps the fragment and both clickable views, so unbind can later clear
 * every field and both listeners. It can be unbound only once.
 */
package com.velraria.app.ui.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class UploadPaymentFragment_ViewBinding implements Unbinder {
  private UploadPaymentFragment target;

  /**
   * Kept apart from target.btnPay so the listener can still be removed after the fragment's fields
   * are nulled; viewFabUpload serves the same purpose for the upload button.
   */
  private View viewBtnPay;

  private View viewFabUpload;

  @UiThread
  public UploadPaymentFragment_ViewBinding(final UploadPaymentFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing under source
    // or the view has the wrong type, so the layout must contain all twelve views.
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_layout_info, "field 'layoutInfo'", ViewGroup.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_contest_name, "field 'tvName'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_contest_stage, "field 'tvStage'", TextView.class);
    target.tvFees = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_contest_fees, "field 'tvFees'", TextView.class);
    target.viewCoupon = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_layout_coupon, "field 'viewCoupon'", ViewGroup.class);
    target.tvCouponCode = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_coupon_code, "field 'tvCouponCode'", TextView.class);
    target.viewBilling = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_layout_billing, "field 'viewBilling'", ViewGroup.class);
    target.tvPurchased = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_purchased, "field 'tvPurchased'", TextView.class);
    // The pay button is found once as a plain view and then cast, so the same instance serves as
    // both the field and the view that holds the click listener.
    view = Utils.findRequiredView(source, R.id.fragment_upload_payment_button_pay, "field 'btnPay' and method 'onBtnPayClicked'");
    target.btnPay = Utils.castView(view, R.id.fragment_upload_payment_button_pay, "field 'btnPay'", Button.class);
    viewBtnPay = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive before the first one has
    // been handled, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnPayClicked(clickedView);
      }
    });
    target.tvUploadReady = Utils.findRequiredViewAsType(source, R.id.fragment_upload_payment_tv_upload_ready, "field 'tvUploadReady'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_upload_payment_fab_upload, "field 'fabUpload' and method 'onFabUploadClicked'");
    target.fabUpload = Utils.castView(view, R.id.fragment_upload_payment_fab_upload, "field 'fabUpload'", FloatingActionButton.class);
    viewFabUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFabUploadClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadPaymentFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutInfo = null;
    target.progressBar = null;
    target.tvName = null;
    target.tvStage = null;
    target.tvFees = null;
    target.viewCoupon = null;
    target.tvCouponCode = null;
    target.viewBilling = null;
    target.tvPurchased = null;
    target.btnPay = null;
    target.tvUploadReady = null;
    target.fabUpload = null;

    // Removing the listeners drops the views' references to the anonymous listeners and, through
    // them, to the fragment.
    viewBtnPay.setOnClickListener(null);
    viewBtnPay = null;
    viewFabUpload.setOnClickListener(null);
    viewFabUpload = null;
  }
}
