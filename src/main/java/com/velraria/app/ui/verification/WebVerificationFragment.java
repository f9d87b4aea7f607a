/*
 * Shows one of two legal pages in a WebView and records the user's agreement to it. The position
 * given to newInstance becomes mPos, which picks the toolbar title, the dialog message and the
 * page address: 0 means the terms page, and any other value means the privacy policy. Tapping
 * agree opens a confirm dialog that has this fragment as its target, and a confirmed dismissal is
 * passed to the host context as onPageAgreed. On API 23 and later the agree button stays disabled
 * behind a progress bar until the page first becomes visible.
 */
package com.velraria.app.ui.verification;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.base.AbstractFragment;
import com.velraria.app.ui.util.StandardAlertDialogFragment;

public class WebVerificationFragment extends AbstractFragment implements StandardAlertDialogFragment.Listener {

  /**
   * Request code given both to the dialog and to its target link, so the dialog's callback can be
   * matched to this screen.
   */
  private static final int RC_ALERT_CONFIRM = 0x303;
  private static final String KEY_POSITION = "KEY_POSITION";

  @BindView(R.id.layout_verification_toolbar)
  Toolbar toolbar;
  @BindView(R.id.layout_verification_web_view)
  WebView webView;
  @BindView(R.id.verification_button_agree)
  Button buttonAgree;
  @BindView(R.id.layout_verification_progress_bar)
  ProgressBar progressBar;

  private int mPos = 0;

  public static WebVerificationFragment newInstance(int position) {
    Bundle args = new Bundle();
    args.putInt(KEY_POSITION, position);
    WebVerificationFragment fragment = new WebVerificationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @OnClick(R.id.verification_button_agree)
  void OnBtnAgreeClicked(View view) {
    attemptAgree();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing arguments bundle and a missing key both fall back to 0, the terms page.
    mPos = getArguments() != null ? getArguments().getInt(KEY_POSITION, 0) : 0;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This must run before setTitle, so the title lands on the toolbar after it has become the
    // support action bar.
    initToolBar();
    toolbar.setTitle(getTitleResId());

    // onPageCommitVisible is only called from API 23, so only there wait for the page before enabling agree
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      progressBar.setVisibility(View.VISIBLE);
      buttonAgree.setEnabled(false);
    }

    webView.setWebChromeClient(new WebChromeClient());
    // The client is kept in a field so onDestroyView can detach it, and its callback null-checks
    // the bound views in case it fires late.
    webView.setWebViewClient(webViewClient);
    webView.loadUrl(getUrl());
  }

  @Override
  public void onDestroyView() {
    // Both clients are detached first, so a page event that arrives during or after teardown no
    // longer reaches this fragment.
    webView.setWebViewClient(null);
    webView.setWebChromeClient(null);
    webView.stopLoading();
    super.onDestroyView();
  }

  @StringRes
  private int getTitleResId() {
    return mPos == 0 ? R.string.settings_about_terms_condition : R.string.settings_about_privacy_policy;
  }

  @StringRes
  private int getMessageResId() {
    return mPos == 0 ? R.string.verification_message_terms : R.string.verification_message_privacy_policy;
  }

  private String getUrl() {
    return mPos == 0 ? "http://company.example/term-of-use/" : "http://company.example/privacy-policy/";
  }

  private void attemptAgree() {
    // A detached fragment has no fragment manager, and then the tap is ignored.
    if (getFragmentManager() == null) return;
    StandardAlertDialogFragment fragment = StandardAlertDialogFragment.newInstance(
        getTitleResId(),
        getString(getMessageResId()),
        RC_ALERT_CONFIRM,
        R.string.button_i_agree,
        R.string.button_i_refuse
    );
    // The dialog gets this fragment as its target, with the same request code it was created with.
    fragment.setTargetFragment(this, RC_ALERT_CONFIRM);
    fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
  }

  @Override
  public void onAlertDialogDismissed(int requestCode, boolean confirmed) {
    // A refusal, or a host that is not a VerificationPageListener, does nothing.
    if (confirmed && getContext() instanceof VerificationPageListener) {
      ((VerificationPageListener) getContext()).onPageAgreed();
    }
  }

  private void initToolBar() {
    ((VerificationActivity) getActivity()).setSupportActionBar(toolbar);
    ActionBar actionBar = ((VerificationActivity) getActivity()).getSupportActionBar();
    // Only the non-terms page gets an up arrow; position 0 shows none.
    if (mPos != 0) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
  }

  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageCommitVisible(WebView view, String url) {
      super.onPageCommitVisible(view, url);
      // The views may already be null if this callback arrives after unbinding.
      if (buttonAgree != null) {
        buttonAgree.setEnabled(true);
      }
      if (progressBar != null) {
        progressBar.setVisibility(View.GONE);
      }
    }
  };

  @Override
  protected int getLayoutResourceId() {
    return R.layout.layout_verification_web;
  }
}
