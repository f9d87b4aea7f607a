package com.velraria.app.ui.notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velraria.app.R;
import com.velraria.app.ui.common.ContainerActivity;
import com.velraria.app.util.FragmentNavigator;

public class NotificationsActivity extends ContainerActivity {

  private NotificationsFragment mNotificationsFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.notifications_title);
    FragmentNavigator.showFragment(this, new FragmentNavigator.FragmentCreatorCallback() {
      @Override
      public String getTagName() {
        return NotificationsFragment.class.getName();
      }

      @Override
      public Fragment createNewInstance() {
        mNotificationsFragment = NotificationsFragment.newInstance();
        return mNotificationsFragment;
      }
    }, getFrameResId(), true);
  }
}
