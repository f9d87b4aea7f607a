/*
 * Verification page with an age checkbox and a confirm button. Pressing the button while the box
 * is unchecked turns the box label red and stops there. Once the box is checked, the press tells
 * the host context, if it implements VerificationPageListener, that this page was agreed. Checking
 * the box again restores a black label.
 */
package com.velraria.app.ui.verification;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.base.AbstractFragment;

public class PhoneStateAndAgeVerificationFragment extends AbstractFragment {

    public static Fragment newInstance() {
        return new PhoneStateAndAgeVerificationFragment();
    }

    @BindView(R.id.frag_verification_phone_checkbox_age)
    CheckBox checkBoxAge;



    @OnClick(R.id.verification_button_got_it)
    void onBtnGotItClicked(View view) {
        // Unchecked: mark the label red and do not advance.
        if (!checkBoxAge.isChecked()) {
            checkBoxAge.setTextColor(ContextCompat.getColor(checkBoxAge.getContext(), R.color.accent_red));
            return;
        }

        // If the host does not implement the listener, the press does nothing.
        if (getContext() instanceof VerificationPageListener) {
            ((VerificationPageListener) getContext()).onPageAgreed();
        }
    }

    @OnCheckedChanged(R.id.frag_verification_phone_checkbox_age)
    void OnAgeCheckedChanged(CompoundButton checkBox,boolean checked) {
        // Unchecking leaves the colour as it is. Only a failed press turns the label red.
        if (checked)
            checkBox.setTextColor(ContextCompat.getColor(checkBox.getContext(), R.color.black));
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_verification_phone_age;
    }
}
