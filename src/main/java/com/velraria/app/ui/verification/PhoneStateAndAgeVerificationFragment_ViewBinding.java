/*
 * Wires the fragment's views. The constructor finds the age checkbox and the confirm button inside
 * the source view and stores the checkbox in the fragment's field. It forwards check changes to
 * OnAgeCheckedChanged and clicks to onBtnGotItClicked. The two view fields exist so that unbind
 * can remove those listeners. unbind clears the target, the fragment field and both listeners, and
 * may run only once per binding.
 */
package com.velraria.app.ui.verification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class PhoneStateAndAgeVerificationFragment_ViewBinding implements Unbinder {
  private PhoneStateAndAgeVerificationFragment target;

  private View view2131362049;

  private View view2131362390;

  @UiThread
  public PhoneStateAndAgeVerificationFragment_ViewBinding(final PhoneStateAndAgeVerificationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The message names the field and method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.frag_verification_phone_checkbox_age, "field 'checkBoxAge' and method 'OnAgeCheckedChanged'");
    target.checkBoxAge = Utils.castView(view, R.id.frag_verification_phone_checkbox_age, "field 'checkBoxAge'", CheckBox.class);
    view2131362049 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnAgeCheckedChanged(p0, p1);
      }
    });
    // The confirm button is not stored in the fragment, only kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.verification_button_got_it, "method 'onBtnGotItClicked'");
    view2131362390 = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener rather than straight to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnGotItClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneStateAndAgeVerificationFragment target = this.target;
    // A second unbind throws because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxAge = null;

    ((CompoundButton) view2131362049).setOnCheckedChangeListener(null);
    view2131362049 = null;
    // Removes the click listener before dropping the view reference.
    view2131362390.setOnClickListener(null);
    view2131362390 = null;
  }
}
