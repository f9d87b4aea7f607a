/*
 * Declares the tutorial screen contract: the view shows pages and navigates to main or
 * authentication, and the presenter hears page changes, skips and completion.
 */
package com.velraria.app.presenters.tutorial;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class TutorialContract {

    public interface View extends MvpView {

        void showPageAt(int position);

        void navigateToMain();

        void navigateToAuthentication();
    }

    public interface Presenter extends MvpPresenter<View> {

        void onCurrentPageChanged(int position, int pageCount);

        void onBtkSkipClicked();

        void onViewPagerFinished();
    }
}
