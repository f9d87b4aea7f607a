/*
 * Binds the contest pager and its tab layout from the fragment's view by id, failing at once if
 * either is missing or of another type, and clears both fields on unbind.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class ContestsContainerFragment_ViewBinding implements Unbinder {
  private ContestsContainerFragment target;

  @UiThread
  public ContestsContainerFragment_ViewBinding(ContestsContainerFragment target, View source) {
    this.target = target;

    target.mContestsViewPager = Utils.findRequiredViewAsType(source, R.id.main_contests_viewpager, "field 'mContestsViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.main_contests_tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContestsContainerFragment target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContestsViewPager = null;
    target.mTabLayout = null;
  }
}
