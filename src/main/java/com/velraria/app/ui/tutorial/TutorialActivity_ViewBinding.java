/*
 * Binds TutorialActivity's pager, indicator and skip button from the window's views and routes
 * skip-button clicks to onBtnSkipClick. unbind reverses every assignment and may run only once.
 */
package com.velraria.app.ui.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View view2131362362;

  @UiThread
  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_viewpager, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.tutorial_indicator, "field 'circleIndicator'", CircleIndicator.class);
    // The skip button is looked up once and used twice: for the field, after a type check, and for
    // the click listener. It is kept in view2131362362 so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.tutorial_button_skip, "field 'btnSkip' and method 'onBtnSkipClick'");
    target.btnSkip = Utils.castView(view, R.id.tutorial_button_skip, "field 'btnSkip'", Button.class);
    view2131362362 = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps triggers a single
    // skip.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnSkipClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.circleIndicator = null;
    target.btnSkip = null;

    // Removing the listener cuts the link from the button back to the activity once the bindings
    // are cleared.
    view2131362362.setOnClickListener(null);
    view2131362362 = null;
  }
}
