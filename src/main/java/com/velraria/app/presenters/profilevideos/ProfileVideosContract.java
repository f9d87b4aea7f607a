/*
 * Defines the contract for a profile's video screen. The view supplies the profile uid and
 * receives name, photo, settings-button and video-count updates. The presenter supplies the query
 * for that profile's videos.
 */
package com.velraria.app.presenters.profilevideos;

import com.google.firebase.database.Query;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class ProfileVideosContract {

    public interface View extends MvpView {
        String getProfileUid();

        void updateProfileInfo(String name, String imageUrl);

        void toggleSettingButton(boolean enable);

        void updateCountVideos(int count);
    }

    public interface Presenter extends MvpPresenter<View> {
        Query getVideoQuery();

        void onVideoChanged(int count);
    }
}
