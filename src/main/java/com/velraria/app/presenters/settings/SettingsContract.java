/*
 * Defines the settings menu contract. The presenter hands the view a title and menu items, then
 * turns clicks by index into screens, browser pages or a log-out dialog. A confirmed sign-out ends
 * with the view clearing and showing authentication.
 */
package com.velraria.app.presenters.settings;

import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class SettingsContract {

    public interface View extends MvpView {
        void setTitle(@StringRes int resTitleId);
        void populateMenu(SettingsPresenter.SettingsMenuItem[] settingsMenuItems);
        void showEditProfileScreen();
        void showNotificationsSettingsScreen();
        void showWalletManagerScreen();
        void showConfirmLogOutDialog();
        void presentBrowser(String aboutUrl, int titleRes);

        void clearAndShowAuthScreen();

        void showError(@StringRes int resMessageId);
    }

    public interface Presenter extends MvpPresenter<View> {
        void onMenuClicked(int sectionIndex);
        void onSignOutConfirmed();
    }
}
