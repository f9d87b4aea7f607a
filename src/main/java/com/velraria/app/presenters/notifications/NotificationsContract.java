/*
 * Declares empty view and presenter interfaces for notifications that add nothing to MvpView or
 * MvpPresenter.
 */
package com.velraria.app.presenters.notifications;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class NotificationsContract {


    public interface View extends MvpView {

    }

    public interface Presenter extends MvpPresenter<View> {

    }
}
