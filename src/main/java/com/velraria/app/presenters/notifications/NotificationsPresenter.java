/*
 * Presenter for the notifications contract; all of its behaviour comes from AbstractMvpPresenter.
 */
package com.velraria.app.presenters.notifications;

import com.velraria.app.core.impl.AbstractMvpPresenter;

public class NotificationsPresenter extends AbstractMvpPresenter<NotificationsContract.View>
        implements NotificationsContract.Presenter {

}
