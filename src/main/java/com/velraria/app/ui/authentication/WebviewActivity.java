/*
 * Shows a web page in a WebView, with the URL and a string-resource title passed as extras built
 * by getIntent. onCreate styles the action bar and stores the title, uses that title to decide
 * whether to install the Instagram auth client and enable JavaScript, then loads the URL. The
 * title must be set before the Instagram check reads it, and the client must be in place before
 * the first load.
 */
package com.velraria.app.ui.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.instagram.InstagramAuthWebviewClient;

public class WebviewActivity  extends AbstractMvpActivity {

    /**
     * Extra keys: EXTRA_URL holds a String and EXTRA_TITLE an int string resource id, as written
     * by getIntent.
     */
    public static final String EXTRA_URL = "eu";
    public static final String EXTRA_TITLE = "et";

    @BindView(R.id.wva_webview) WebView  mWebview;

    private String mTitle;
    private String mUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @OnClick(R.id.wva_webview)
    void openUrl(){
        // The URL is re-read from the extras on each call, so a tap on the WebView (bound to this
        // method) reloads the original URL; an empty or missing URL loads nothing.
        mUrl = getIntent().getExtras().getString(EXTRA_URL);
        if (!TextUtils.isEmpty(mUrl)){
            mWebview.loadUrl(mUrl);
        }
    }

    public static Intent getIntent(Context context, String url, @StringRes int title){
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return  intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initInstagramLogin();
        openUrl();
    }

    private void initToolbar() {
        // A missing title extra reads as 0, which gives an empty title rather than a resource
        // lookup.
        int title = getIntent().getExtras().getInt(EXTRA_TITLE, 0);
        mTitle = title == 0 ? "" : getString(title);
        ActionBar actionBar = getSupportActionBar();
        //noinspection deprecation
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_toolbar_gradient));
        actionBar.setTitle(mTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initInstagramLogin() {
        // Only a title equal to the Instagram login string turns on the auth client; any other
        // title keeps the WebView's default client and settings.
        if (!mTitle.equals(getString(R.string.auth_title_login_with_instagram))) return;
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setWebViewClient(new InstagramAuthWebviewClient(
                getString(R.string.instagram_redirect_url),
                getString(R.string.instagram_client_id),
                getString(R.string.instagram_secret)));
        mWebview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }
}
