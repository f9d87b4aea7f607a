/*
 * Shows an alert dialog whose body is an inflated coupon-entry layout, binds its views through
 * ButterKnife, and hands each Add tap to an AddCouponCodePresenter. That presenter reads the typed
 * code through getCouponCodeInput and reports problems through showError. Cancel dismisses the
 * dialog, and any edit to the code clears the error message. The binding made in onCreateDialog is
 * released in onDestroyView, so the bound views are usable only between those two calls.
 */
package com.velraria.app.ui.settings.wallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpDialogFragment;
import com.velraria.app.presenters.settings.wallet.AddCouponCodeContract;
import com.velraria.app.presenters.settings.wallet.AddCouponCodePresenter;

public class AddCouponCodeDialogFragment extends AbstractMvpDialogFragment implements AddCouponCodeContract.View {

    @BindView(R.id.dialog_add_coupon_edit_code)
    EditText mEditTextCode;

    @BindView(R.id.dialog_add_coupon_tv_error)
    TextView mTextViewError;

    private View mCustomView;
    private Unbinder mUnbinder;
    private final AddCouponCodeContract.Presenter mPresenter = new AddCouponCodePresenter();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view has no container until setView hands it to
        // the AlertDialog below.
        mCustomView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wallet_add_coupon, null);
        mUnbinder = ButterKnife.bind(this, mCustomView);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.wallet_add_coupon_code)
                .setView(mCustomView)
                .create();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before the superclass call clears the view fields and listeners while the view
        // still exists; getCouponCodeInput or showError called after this would reach null fields.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public String getCouponCodeInput() {
        return mEditTextCode.getText().toString();
    }

    @Override
    public void showError(int resId) {
        // A resource id of zero or below means no error: the message is emptied and hidden, which
        // is what onCodeTextChanged relies on when it passes 0.
        if (resId > 0) {
            mTextViewError.setText(resId);
            mTextViewError.setVisibility(View.VISIBLE);
        } else {
            mTextViewError.setText("");
            mTextViewError.setVisibility(View.GONE);
        }
    }

    // region Butterknife
    @OnClick(R.id.dialog_add_coupon_button_add)
    void onAddClicked(View view) {
        mPresenter.onAddClicked();
    }

    @OnClick(R.id.dialog_add_coupon_button_cancel)
    void onDismissClicked(View view) {
        dismiss();
    }

    @OnTextChanged(R.id.dialog_add_coupon_edit_code)
    void onCodeTextChanged(CharSequence text, int start, int before, int count) {
        showError(0);
    }
    // endregion
}
