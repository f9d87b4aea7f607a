/*
 * Pairs a discover presenter, which supplies a database query over videos, with a view that
 * declares no callbacks of its own.
 */
package com.velraria.app.presenters.discover;

import com.google.firebase.database.Query;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class DiscoverContract {

    public interface Presenter extends MvpPresenter<View> {

        Query getVideoQuery();
    }

    public interface View extends MvpView {

    }
}
