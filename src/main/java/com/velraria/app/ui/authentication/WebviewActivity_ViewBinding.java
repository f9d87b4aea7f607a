/*
 * Binds the activity's WebView field to the view with id wva_webview and routes its clicks to
 * openUrl; unbind undoes both so the activity no longer holds the view.
 */
package com.velraria.app.ui.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  private View view7f0a0266;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(final WebviewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the view, and castView likewise throws if the view isn't a
    // WebView.
    view = Utils.findRequiredView(source, R.id.wva_webview, "field 'mWebview' and method 'openUrl'");
    target.mWebview = Utils.castView(view, R.id.wva_webview, "field 'mWebview'", WebView.class);
    view7f0a0266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUrl();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;

    view7f0a0266.setOnClickListener(null);
    view7f0a0266 = null;
  }
}
