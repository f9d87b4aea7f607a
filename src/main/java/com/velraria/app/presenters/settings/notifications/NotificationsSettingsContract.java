/*
 * Defines the notification settings contract. The view receives a title and the toggle rows to
 * display, and the presenter adds nothing beyond the base contract.
 */
package com.velraria.app.presenters.settings.notifications;

import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

import java.util.ArrayList;

public class NotificationsSettingsContract {

    public interface View extends MvpView {
        void setTitle(@StringRes int resTitleId);

        void refreshCollection(ArrayList<ConfigItem> configItems);
    }

    public interface Presenter extends MvpPresenter<View> {
    }
}
