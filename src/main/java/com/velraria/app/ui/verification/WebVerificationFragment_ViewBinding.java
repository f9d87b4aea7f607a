/*
 * Binds the four views of WebVerificationFragment from its layout and wires the agree button's
 * click to OnBtnAgreeClicked. The constructor fills the fragment's fields. unbind clears them and
 * removes the click listener, and calling unbind a second time throws.
 */
package com.velraria.app.ui.verification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class WebVerificationFragment_ViewBinding implements Unbinder {
  private WebVerificationFragment target;

  private View view7f0a0255;

  @UiThread
  public WebVerificationFragment_ViewBinding(final WebVerificationFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.layout_verification_toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.layout_verification_web_view, "field 'webView'", WebView.class);
    // The agree button is looked up once and used both as the field and as the click target. It is
    // kept in view7f0a0255 so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.verification_button_agree, "field 'buttonAgree' and method 'OnBtnAgreeClicked'");
    target.buttonAgree = Utils.castView(view, R.id.verification_button_agree, "field 'buttonAgree'", Button.class);
    view7f0a0255 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnBtnAgreeClicked(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.layout_verification_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebVerificationFragment target = this.target;
    // Because target is set to null just below, any later call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.buttonAgree = null;
    target.progressBar = null;

    view7f0a0255.setOnClickListener(null);
    view7f0a0255 = null;
  }
}
