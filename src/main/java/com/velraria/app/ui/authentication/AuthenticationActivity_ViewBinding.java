/*
 * Binds AuthenticationActivity's views by id. It finds the progress bar and six click targets in
 * the given root and stores the progress bar and the Facebook button on the activity. Each click
 * goes to the matching activity handler through a debouncing listener. Each click target is kept
 * in its own field so unbind can detach the listeners later. unbind may run only once.
 */
package com.velraria.app.ui.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class AuthenticationActivity_ViewBinding implements Unbinder {
  private AuthenticationActivity target;

  private View view2131361858;

  private View view2131361859;

  private View view2131361860;

  private View view2131361861;

  private View view2131361867;

  private View view2131361854;

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    // Searches from the activity window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when an id is absent from the searched layout, so every id bound here
    // must exist in it.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.auth_act_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The Facebook view is both a bound field and a click target, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.auth_btn_signin_facebook, "field 'facebookLoginButton' and method 'onFacebookSignInClicked'");
    target.facebookLoginButton = Utils.castView(view, R.id.auth_btn_signin_facebook, "field 'facebookLoginButton'", Button.class);
    view2131361858 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps do
    // not start a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookSignInClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_btn_signin_google, "method 'onGoogleSignInClicked'");
    view2131361859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_btn_signin_instagram, "method 'onInstagramClicked'");
    view2131361860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_btn_signin_twitter, "method 'onTwitterSignInClicked'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterSignInClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_tv_terms, "method 'onTermsClick'");
    view2131361867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_act_privacy_policy_tv, "method 'onPrivacyPolicyClick'");
    view2131361854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationActivity target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields and removes every click listener, so the views no longer hold
    // listeners that call into the activity.
    target.mProgressBar = null;
    target.facebookLoginButton = null;

    view2131361858.setOnClickListener(null);
    view2131361858 = null;
    view2131361859.setOnClickListener(null);
    view2131361859 = null;
    view2131361860.setOnClickListener(null);
    view2131361860 = null;
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
    view2131361867.setOnClickListener(null);
    view2131361867 = null;
    view2131361854.setOnClickListener(null);
    view2131361854 = null;
  }
}
