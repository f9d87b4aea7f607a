/*
 * Shows the payment step of an upload: the contest name and stage, the fee or a free-upload label,
 * an optional coupon section, a billing section, and an upload button. Clicks on the pay and
 * upload buttons go to an UploadPaymentPresenter created with the fragment. That presenter then
 * drives the screen back through the UploadPaymentContract.View methods. A BillingProvider is
 * built for the hosting activity on each attach, released on detach, and handed out on request.
 * When an upload is requested, the payment data is passed to the hosting context if it implements
 * Callback.
 */
package com.velraria.app.ui.upload;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpFragment;
import com.velraria.app.presenters.upload.payment.UploadPaymentContract;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;
import com.velraria.app.presenters.upload.payment.UploadPaymentPresenter;
import com.velraria.app.ui.main.BillingProvider;

public class UploadPaymentFragment extends AbstractMvpFragment implements UploadPaymentContract.View {

    /**
     * Implemented by the hosting context to receive the payment data when the presenter asks to
     * start uploading; a host that does not implement it receives nothing.
     */
    public interface Callback {
        void onUploadRequested(UploadPaymentInfo uploadPaymentInfo);
    }

    /**
     * Final and created with the fragment, so getPresenter always returns this same instance.
     */
    private final UploadPaymentContract.Presenter mPresenter = new UploadPaymentPresenter();

    @BindView(R.id.fragment_upload_payment_layout_info)
    ViewGroup layoutInfo;

    @BindView(R.id.fragment_upload_payment_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.fragment_upload_payment_contest_name)
    TextView tvName;
    @BindView(R.id.fragment_upload_payment_contest_stage)
    TextView tvStage;
    @BindView(R.id.fragment_upload_payment_contest_fees)
    TextView tvFees;

    @BindView(R.id.fragment_upload_payment_layout_coupon)
    ViewGroup viewCoupon;
    @BindView(R.id.fragment_upload_payment_coupon_code)
    TextView tvCouponCode;

    @BindView(R.id.fragment_upload_payment_layout_billing)
    ViewGroup viewBilling;
    @BindView(R.id.fragment_upload_payment_purchased)
    TextView tvPurchased;
    @BindView(R.id.fragment_upload_payment_button_pay)
    Button btnPay;

    /**
     * Both click handlers only forward to the presenter; the decision whether to pay or upload is
     * made there.
     */
    @OnClick(R.id.fragment_upload_payment_button_pay)
    void onBtnPayClicked(View view) {
        mPresenter.onBtnPayClicked();
    }

    @BindView(R.id.fragment_upload_payment_tv_upload_ready)
    TextView tvUploadReady;

    @BindView(R.id.fragment_upload_payment_fab_upload)
    FloatingActionButton fabUpload;

    @OnClick(R.id.fragment_upload_payment_fab_upload)
    void onFabUploadClicked(View view) {
        mPresenter.onFabUploadClicked();
    }

    /**
     * Null before the first attach and after detach, and replaced with a fresh provider on every
     * attach.
     */
    private BillingProvider mBillingProvider;

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void close() {
        if(getActivity() != null) getActivity().finish();
    }

    @Override
    public void onUploadStateChanged(boolean ready) {
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // readiness flips. While not ready, the button is also dimmed to half opacity and
        // disabled.
        tvUploadReady.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
        fabUpload.setAlpha(ready ? 1f : 0.5f);
        fabUpload.setEnabled(ready);
    }

    @Override
    public BillingProvider getBillingProvider() {
        // Returns null while the fragment is detached, because onDetach clears the field.
        return mBillingProvider;
    }

    @Override
    public void showContestInfo(String name, @StringRes int stageRes) {
        tvName.setText(name);
        tvStage.setText(stageRes);
    }

    @Override
    public void requestStartUploading(UploadPaymentInfo uploadPaymentInfo) {
        // If the hosting context does not implement Callback, the request is dropped without any
        // error.
        if(getContext() != null && getContext() instanceof Callback) {
            ((Callback) getContext()).onUploadRequested(uploadPaymentInfo);
        }
    }

    @Override
    public void toggleProgress(boolean show) {
        // The spinner and the info layout are shown one at a time: true hides the info, false
        // hides the spinner.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutInfo.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showFreeUpload() {
        tvFees.setText(R.string.upload_payment_fees_free);
        // The free label is drawn in the green coupon color, while a paid fee in showUploadFees
        // uses the red one.
        tvFees.setTextColor(ContextCompat.getColor(getContext(), R.color.coupon_green));
    }

    @Override
    public void showUploadFees(String uploadFees) {
        tvFees.setText(uploadFees);
        tvFees.setTextColor(ContextCompat.getColor(getContext(), R.color.coupon_red));
    }

    @Override
    public void toggleCouponSection(boolean enabled, String code) {
        viewCoupon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The code text is set even when the section is hidden.
        tvCouponCode.setText(code);
    }

    @Override
    public void toggleBillingSection(boolean enabled) {
        viewBilling.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBillingInfo(boolean enabled, String paymentInfo) {
        // With true, the purchased text shows and the pay button hides; with false, the pay button
        // shows and the text is hidden but still updated.
        tvPurchased.setVisibility(enabled ? View.VISIBLE : View.GONE);
        tvPurchased.setText(paymentInfo);
        btnPay.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // reinitialize billing provider when attaching to a new Activity
        if(getActivity() != null) {
            // The provider is built from the activity, not from the passed context; if
            // getActivity() is null, the field keeps whatever value it had.
            mBillingProvider = new BillingProvider(getActivity());
        }
    }

    @Override
    public void onDetach() {
        // The provider is released before the reference is dropped so its resources are freed, and
        // nulling the field makes getBillingProvider report no provider while detached.
        if (mBillingProvider != null) {
            mBillingProvider.release();
        }
        mBillingProvider = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_upload_payment;
    }
}
