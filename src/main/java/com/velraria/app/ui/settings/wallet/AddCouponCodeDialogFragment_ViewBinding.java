/*
 * Connects the dialog fragment's annotated fields and handlers to the views in the inflated dialog
 * layout. It looks up the code field and the error text, attaches a text watcher that forwards
 * each change, and attaches debounced click listeners to the Add and Cancel buttons. Each view
 * that gets a listener is kept in a field so unbind can detach exactly those listeners. unbind may
 * run once: a second call throws, and afterwards the fragment's view fields are null.
 */
package com.velraria.app.ui.settings.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class AddCouponCodeDialogFragment_ViewBinding implements Unbinder {
    private AddCouponCodeDialogFragment target;

    private View view7f0a0088;
    private TextWatcher view7f0a0088TextWatcher;
    private View view7f0a0086;
    private View view7f0a0087;

    @UiThread
    public AddCouponCodeDialogFragment_ViewBinding(final AddCouponCodeDialogFragment target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is absent from the layout, and the description string names
        // the field and method that need it, so the error says what is missing.
        view = Utils.findRequiredView(source, R.id.dialog_add_coupon_edit_code, "field 'mEditTextCode' and method 'onCodeTextChanged'");
        target.mEditTextCode = Utils.castView(view, R.id.dialog_add_coupon_edit_code, "field 'mEditTextCode'", EditText.class);
        view7f0a0088 = view;
        // Only onTextChanged is forwarded; the before and after callbacks stay empty.
        view7f0a0088TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.onCodeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView)view).addTextChangedListener(view7f0a0088TextWatcher);
        target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.dialog_add_coupon_tv_error, "field 'mTextViewError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialog_add_coupon_button_add, "method 'onAddClicked'");
        view7f0a0086 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
        // Add normally reaches onAddClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_add_coupon_button_cancel, "method 'onDismissClicked'");
        view7f0a0087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDismissClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCouponCodeDialogFragment target = this.target;
        // A null target means unbind already ran, so a repeat call stops here instead of touching
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditTextCode = null;
        target.mTextViewError = null;

        ((TextView)view7f0a0088).removeTextChangedListener(view7f0a0088TextWatcher);
        view7f0a0088TextWatcher = null;
        view7f0a0088 = null;
        view7f0a0086.setOnClickListener(null);
        view7f0a0086 = null;
        view7f0a0087.setOnClickListener(null);
        view7f0a0087 = null;
    }
}
