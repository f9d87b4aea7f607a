/*
 * Defines the splash screen contract: the presenter learns of video completion, parsed
 * notification extras and dynamic links, and the view offers three navigation targets.
 */
package com.velraria.app.presenters.splash;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

import java.util.Map;

public class SplashContract {

    public interface View extends MvpView {

        void navigateToMain();

        void navigateToAuthentication();

        void navigateToTutorial();
    }

    public interface Presenter extends MvpPresenter<View> {

        void onVideoCompleted();

        void onNotificationExtrasParsed(Map<String, String> extras);

        void onDynamicLinkFound(String dynamicLink, long nodeId);
    }

}
