/*
 * Opens each settings screen inside ContainerActivity's frame. Every public method hands
 * FragmentNavigator a callback naming a tag and a factory for the fragment, plus whether the
 * screen is the root; only the settings list is passed as root, and SettingsActivity shows it
 * before any sub-screen.
 */
package com.velraria.app.ui.settings;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.velraria.app.ui.common.ContainerActivity;
import com.velraria.app.ui.settings.account.AccountSettingsFragment;
import com.velraria.app.ui.settings.notifications.NotificationsSettingsFragment;
import com.velraria.app.ui.settings.wallet.WalletFragment;
import com.velraria.app.util.FragmentNavigator;

public class SettingsNavigator {
  
  public static void showSettingsPage(final AppCompatActivity activity) {
    showFragment(activity,
                 new FragmentNavigator.FragmentCreatorCallback() {
                     @Override
                     public String getTagName() {
                       // The tag is the class's simple name, so each screen kind has one fixed
                       // tag.
                       return SettingsFragment.class.getSimpleName();
                     }
      
                     @Override
                     public Fragment createNewInstance() {
                       return SettingsFragment.newInstance();
                     }
                 },
        true);
  }
  
  /**
   * Reached from the menu via SettingsFragment and from SettingsActivity for EDIT_PROFILE_SCREEN.
   */
  public static void showEditProfileScreen(final AppCompatActivity activity) {
    showFragment(activity,
                 new FragmentNavigator.FragmentCreatorCallback() {
                   @Override
                   public String getTagName() {
                     return AccountSettingsFragment.class.getSimpleName();
                   }
      
                   @Override
                   public Fragment createNewInstance() {
                     return AccountSettingsFragment.newInstance();
                   }
                 },
                 false);
  }
  
  /**
   * Opened from SettingsFragment; SettingsActivity has no startup constant for it.
   */
  public static void showNotificationsSettingsScreen(final AppCompatActivity activity) {
    showFragment(activity,
           new FragmentNavigator.FragmentCreatorCallback() {
             @Override
             public String getTagName() {
               return NotificationsSettingsFragment.class.getSimpleName();
             }
             
             @Override
             public Fragment createNewInstance() {
               return NotificationsSettingsFragment.newInstance();
             }
           },
           false);
  }
  
  
  /**
   * Single place that supplies the container frame id, so all settings screens share one frame.
   */
  private static void showFragment(final AppCompatActivity activity,
                            FragmentNavigator.FragmentCreatorCallback createCallback,
                            boolean isRootScreen) {
    // isRootScreen is passed through unchanged; FragmentNavigator decides what it means.
    FragmentNavigator.showFragment(activity, createCallback, ContainerActivity.getFrameResId(), isRootScreen);
  }
  
  /**
   * Also opened directly by SettingsActivity when the startup extra is WALLET_SCREEN.
   */
  public static void showWalletManagerScreen(final AppCompatActivity activity) {
    showFragment(activity,
                 new FragmentNavigator.FragmentCreatorCallback() {
                     @Override
                     public String getTagName() {
                       return WalletFragment.class.getSimpleName();
                     }
      
                     @Override
                     public Fragment createNewInstance() {
                       return WalletFragment.newInstance();
                     }
                 },
                 false);
  }
}
