/*
 * Declares the contract for the main screen. The presenter side receives tab selections,
 * navigation-drawer choices, upload lifecycle events, device-id verification results and contest
 * choices. The view side exposes the pages, dialogs, browser and error displays the presenter
 * drives, along with a notification badge count and the signed-in user's details for the drawer.
 * Errors reach the view in three forms: raw text, a string resource id, or a
 * MainPresenter.StringTypes value.
 */
package com.velraria.app.presenters.main;

import android.support.annotation.StringRes;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

public class MainContract {
    public interface Presenter extends MvpPresenter<View> {

        /**
         * In MainPresenter, tab ids 0, 1, 3 and 4 map to pages, while id 2 opens the upload flow
         * instead.
         */
        void onTabSelected(int tabId);

        void onTabReselected(int tabId);

        void requestUploadVideo();

        void onNavSelectedProfile();

        void onNavSelectedNotifications();

        void onNavSelectedSettings();

        void signOut();

        void onUploadReadyChanged(boolean uploadReady);

        void onUploadStarted();

        void onUploadError(String errorMessage);

        void onUploadProgressChanged(double progress);

        /**
         * Receives the key of the finished video, which the presenter forwards to the share
         * dialog.
         */
        void onUploadCompleted(String videoKey);

        void onDeviceIdVerifiedSuccess(String deviceId);

        void onDeviceIdVerifiedFailed(String deviceId);

        void onContestSelected(String contestUid);

        void onNavContestInfoSelected();

        void onNavSelectedWallet();

        void onNavSelectedFAQ();

        void onNavSelectedTermsConditions();

        void onNavSelectedAboutUs();

        void onRequestShowContestSelectionDialog();

        void onNavSelectedPrivacyPolicy();

        void onNavSelectedLogout();
    }

    public interface View extends MvpView {

        void showHomePage();

        void showExplorePage();

        void showUploadScreen();

        void ensureTabIsSelected(int tabId);

        void navigateToAuthentication();

        void showNotificationsPage();

        void showProfilePage(String uid);

        void showSettingsScreen();

        void showVideoOnExplore(String videoKey);

        void showModalVideoViewer(String videoKey);

        /**
         * Count of unread notifications; MainPresenter passes 0 when none match.
         */
        void updateNotificationBadge(int count);

        void showShareUploadedVideoDialog(String videoKey);

        void showVideoComments(String videoKey);

        /**
         * The presenter calls this when the loaded profile's device id is blank; results come back
         * through onDeviceIdVerifiedSuccess or onDeviceIdVerifiedFailed.
         */
        void requestDeviceId();

        void showDeviceIdVerifiedFailedErrorAndSignOut();

        void showError(String message);

        void showError(@StringRes int messageRes);

        void showContestsPageWith(String contestUid);

        void showUserInfoOnNav(String uid, String name, String email, String photoUrl);

        void showSettingsScreenWithWallet();

        void showSettingsScreenWithAccount();

        /**
         * Receives the profile's current contest id, so the dialog can show which contest is
         * already selected.
         */
        void showContestSelectionDialog(String selectedContestUid);

        void showContestInfoDialog(String contestUid);

        void presentBrowser(String url, int titleRes);

        /**
         * Takes an error kind instead of text, leaving the view to choose the message.
         */
        void showError(MainPresenter.StringTypes type);
    }
}
