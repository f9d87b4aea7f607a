/*
 * Lets a host activity set its toolbar title from a string resource.
 */
package com.velraria.app.ui.settings;

import android.support.annotation.StringRes;

public interface TitleUpdaterCallback {
  void setToolbarTitle(@StringRes int resId);
}
