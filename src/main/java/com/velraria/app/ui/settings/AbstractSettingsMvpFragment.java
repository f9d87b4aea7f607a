/*
 * Base for settings fragments that lets them set the toolbar title through their host activity.
 */
package com.velraria.app.ui.settings;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.velraria.app.core.impl.AbstractMvpFragment;

public abstract class AbstractSettingsMvpFragment extends AbstractMvpFragment {
  
  protected void setToolbarTitle(@StringRes int resId) {
    FragmentActivity activity = getActivity();
    // Does nothing when detached or when the host does not implement TitleUpdaterCallback.
    if (activity instanceof TitleUpdaterCallback) {
      ((TitleUpdaterCallback) activity).setToolbarTitle(resId);
    }
  }
}
