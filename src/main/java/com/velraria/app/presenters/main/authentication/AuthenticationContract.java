/*
 * Declares the view and presenter contracts for the sign-in screen. The presenter takes
 * credentials, device-id verification results and link clicks, and drives the view through
 * loading, errors, navigation and account-collision prompts. Device verification is a round trip:
 * the presenter calls requestDeviceId, and the view answers through onDeviceIdVerifiedSuccess or
 * onDeviceIdVerifiedFailed.
 */
package com.velraria.app.presenters.main.authentication;

import android.os.Bundle;
import android.support.annotation.StringRes;

import com.google.firebase.auth.AuthCredential;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class AuthenticationContract {
    public interface View extends MvpView {
        void forceSocialNetworksSignOut();
        void requestDeviceId();
        void showUserBlockedSignInError();
        void showSignInError(String errorMessage);
        void navigateToMain();
        void showLoadingIndicator(boolean show);
        void askUserLoginAnother(ProviderType newProviderType, ProviderType existingProviderType);
        /**
         * Used when two or more other sign-in methods already exist for the email; only two of
         * them are passed.
         */
        void askUserLoginOneOfOthers(ProviderType newProviderType, ProviderType existingProviderType1,
                                             ProviderType existingProviderType2);
        void showTermsOfUseBrowser(String url, @StringRes int titleResId);
        void presentBrowser(String url, @StringRes int titleResId);
        void showInstagramLogin(String clientId, @StringRes int title);
        String getString(@StringRes int resId);
    }

    public interface Presenter extends MvpPresenter<View> {
        void signInWithCredential(AuthCredential credential, String igAccessToken, String email, Bundle igUserBundle);
        void onDeviceIdVerifiedSuccess(String deviceId);
        void onDeviceIdVerifiedFailed(String deviceId);
        void onTermsOfUseClicked();
        void onNavSelectedPrivacyPolicy();
        void onSignInFailure(String instagramAccessToken, Throwable error);
    }
}
