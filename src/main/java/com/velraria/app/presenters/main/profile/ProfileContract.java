/*
 * Declares the interfaces shared by a profile screen and its presenter. The view handles display,
 * loading, empty-state and settings operations and supplies the uid of the profile to show; the
 * presenter adds only a settings click.
 */
package com.velraria.app.presenters.main.profile;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.entities.domains.Video;

import java.util.Map;

public class ProfileContract {

    public interface View extends MvpView {

        void showError(String error);

        void bringVideosScrollerVisible();

        void refreshVideos(Map<String, Video> videos);

        void toggleLoadingIndicator(boolean isShowing);

        void setUserInfo(String name, String email);

        void showUserPhoto(String photoUrl);

        void setVideoCountsText(String text);

        void showSettingsScreen();

        /**
         * Returns the uid of the profile to display; the presenter loads nothing when this is
         * blank.
         */
        String getExtraProfileUid();

        void toggleSettingButton(boolean isShowing);

        void showEmptyVideosState();
    }

    public interface Presenter extends MvpPresenter<View> {
        void onSettingsClicked();
    }
}
