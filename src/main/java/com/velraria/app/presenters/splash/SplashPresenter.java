/*
 * Decides where the app goes after the splash video and stores startup data in preferences. The
 * preferences and the auth provider are fetched once in the constructor. When the video completes,
 * a signed-in user on a verified device goes to the main screen. Otherwise the tutorial-passed
 * flag chooses between authentication and the tutorial. Notification extras and dynamic links are
 * only written to their startup preferences, with no navigation.
 */
package com.velraria.app.presenters.splash;

import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.DeeplinkStartupPref;
import com.velraria.app.models.pref.NotificationStartupPref;
import com.velraria.app.models.pref.PrefFactory;

import java.util.Map;

public class SplashPresenter extends AbstractMvpPresenter<SplashContract.View> implements SplashContract.Presenter {

    private AppConfigPref mAppConfigPref;
    private NotificationStartupPref mNotificationStartupPref;
    private DeeplinkStartupPref mDeeplinkStartupPref;

    private AuthProvider mAuthProvider;

    public SplashPresenter() {
        mAppConfigPref = PrefFactory.getAppConfigPref();
        mNotificationStartupPref = PrefFactory.getNotificationStartupPref();
        mDeeplinkStartupPref = PrefFactory.getDeeplinkStartupPref();
        mAuthProvider = AuthProvider.getInstance();
    }

    @Override
    public void start() {
        // no-op
    }

    @Override
    public void onVideoCompleted() {
        boolean isSignedIn = mAuthProvider.isSignedIn();
        boolean isDeviceVerified = mAppConfigPref.isDeviceVerified();

        if (isViewAttached()) {
            // Both sign-in and device verification are required, so a signed-in user on an
            // unverified device falls through to the tutorial check.
            if (isSignedIn && isDeviceVerified) {
                getView().navigateToMain();
            } else if (mAppConfigPref.isTutorialPassed()) {
                getView().navigateToAuthentication();
            } else {
                getView().navigateToTutorial();
            }
        }
    }

    @Override
    public void onNotificationExtrasParsed(Map<String, String> extras) {
        // Stores the parsed extras in the notification startup preference and does not navigate.
        mNotificationStartupPref.putExtras(extras);
    }

    @Override
    public void onDynamicLinkFound(String dynamicLink, long nodeId) {
        // Only the link string is stored.
        mDeeplinkStartupPref.putDynamicLink(dynamicLink);
    }
}
