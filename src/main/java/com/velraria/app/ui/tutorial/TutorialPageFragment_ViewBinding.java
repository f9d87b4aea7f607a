/*
 * Binds the page fragment's icon, header, content text and continue button inside the given source
 * view, and routes button clicks to onBtnContinueClick. unbind clears those fields and the
 * listener, and throws if called a second time.
 */
package com.velraria.app.ui.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class TutorialPageFragment_ViewBinding implements Unbinder {
  private TutorialPageFragment target;

  private View view2131362361;

  @UiThread
  public TutorialPageFragment_ViewBinding(final TutorialPageFragment target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.tutorial_icon, "field 'ivIcon'", ImageView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tutorial_header, "field 'tvHead'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tutorial_content, "field 'tvContent'", TextView.class);
    // The button view is kept in view2131362361 because unbind must remove the click listener set
    // on it here.
    view = Utils.findRequiredView(source, R.id.tutorial_button, "field 'btnContinue' and method 'onBtnContinueClick'");
    target.btnContinue = Utils.castView(view, R.id.tutorial_button, "field 'btnContinue'", Button.class);
    view2131362361 = view;
    // Debounced so that rapid repeat taps on continue do not advance several pages at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnContinueClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialPageFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of part-way
    // through clearing fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvHead = null;
    target.tvContent = null;
    target.btnContinue = null;

    view2131362361.setOnClickListener(null);
    view2131362361 = null;
  }
}
