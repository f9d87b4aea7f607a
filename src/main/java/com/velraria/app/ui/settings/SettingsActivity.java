/*
 * Hosts the settings screens in a container activity, optionally opening one screen above the
 * settings list as named by an intent extra, and sets the toolbar title for its fragments.
 */
package com.velraria.app.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;

import com.velraria.app.R;
import com.velraria.app.ui.common.ContainerActivity;

public class SettingsActivity extends ContainerActivity implements TitleUpdaterCallback {
  public static final String KEY_STARTUP_SCREEN = "KEY_STARTUP_SCREEN";
  public static final int EDIT_PROFILE_SCREEN = 1;
  public static final int WALLET_SCREEN = 2;
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setToolbarTitle(R.string.settings_title);
  
    // -1 means no startup screen; it stays when the extra is absent, and any value other than the
    // two constants also shows only the list.
    int startupScreenKey = -1;
    if (getIntent() != null && getIntent().hasExtra(KEY_STARTUP_SCREEN)) {
      startupScreenKey = getIntent().getIntExtra(KEY_STARTUP_SCREEN, -1);
    }
    
    // The settings list is always shown first as the root, so a screen opened from the extra
    // sits on top of it.
    SettingsNavigator.showSettingsPage(this);

    if (startupScreenKey == WALLET_SCREEN) {
      SettingsNavigator.showWalletManagerScreen(this);
    } else if (startupScreenKey == EDIT_PROFILE_SCREEN) {
      SettingsNavigator.showEditProfileScreen(this);
    }
  }
  
  @Override
  public void setToolbarTitle(@StringRes int title) {
    ActionBar actionBar = getSupportActionBar();
    // No-op when the theme provides no action bar.
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
  }
  
  
}
