/*
 * Wires a MainActivity's views and its wallet click handler into the activity's fields, and can
 * undo that wiring. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each view by id in the given source, casts it, and attaches a
 * debounced listener that calls navigateToWallet. unbind nulls the fields and detaches that
 * listener; a second call throws.
 */
package com.velraria.app.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listener from the wallet entry.
   */
  private View navWalletView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so every id below is searched across the
    // activity's full content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view is of another type; the quoted
    // string names the field in that failure.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.main_nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mContainer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mExplore = Utils.findRequiredViewAsType(source, R.id.main_search_explore, "field 'mExplore'", ImageView.class);
    target.mToolbarProfileImage = Utils.findRequiredViewAsType(source, R.id.status_layer_profile_image, "field 'mToolbarProfileImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main_nav_wallet, "method 'navigateToWallet'");
    navWalletView = view;
    // The debouncing listener filters out clicks that arrive back to back, so a quick double tap
    // triggers navigateToWallet only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToWallet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail here, before it touches any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mContainer = null;
    target.mToolbar = null;
    target.mExplore = null;
    target.mToolbarProfileImage = null;

    navWalletView.setOnClickListener(null);
    navWalletView = null;
  }
}
