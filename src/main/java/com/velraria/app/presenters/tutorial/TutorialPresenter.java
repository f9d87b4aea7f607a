/*
 * Runs the tutorial by showing the first page on start, recording the page position the view
 * reports, and sending the user onward when skipped or finished. Both exits use the same routing:
 * the main screen for a signed-in user on a verified device, and authentication otherwise. Only
 * finishing the pager logs completion and marks the tutorial passed. Skipping does neither.
 */
package com.velraria.app.presenters.tutorial;

import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.PrefFactory;

public class TutorialPresenter extends AbstractMvpPresenter<TutorialContract.View> implements TutorialContract.Presenter {

    private int currentPageIndex;
    private int totalPageCount;

    private AppConfigPref mAppConfigPref;
    private AuthProvider mAuthProvider;

    public TutorialPresenter() {
        mAppConfigPref = PrefFactory.getAppConfigPref();
        mAuthProvider = AuthProvider.getInstance();
    }

    @Override
    public void start() {
        getView().showPageAt(0);
        logEvent("tutorial_begin", null);
    }

    @Override
    public void onCurrentPageChanged(int position, int count) {
        // Overwritten on every page change the view reports.
        currentPageIndex = position;
        totalPageCount = count;
    }

    @Override
    public void onBtkSkipClicked() {
        showNextPage();
    }

    @Override
    public void onViewPagerFinished() {
        logEvent("tutorial_complete", null);
        // The flag is set before navigating, so on later starts the splash presenter routes an
        // unverified or signed-out user to authentication instead of the tutorial.
        setTutorialPassed();
        showNextPage();
    }

    private void showNextPage() {
        boolean isSignedIn = mAuthProvider.isSignedIn();
        boolean isDeviceVerified = mAppConfigPref.isDeviceVerified();

        if (isSignedIn && isDeviceVerified) {
            getView().navigateToMain();
        } else {
            getView().navigateToAuthentication();
        }
    }

    private void setTutorialPassed() {
        mAppConfigPref.setIsTutorialPassed(true);
    }
}
