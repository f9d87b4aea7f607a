/*
 * Coordinates the main screen for the signed-in user. The constructor fixes database references to
 * that user's profile and unread notifications. start() sends unsigned users to authentication,
 * selects the default tab on first run, attaches both listeners and then handles any deep-link or
 * notification startup data; stop() detaches the listeners. Profile updates are cached, and they
 * drive sign-out for suspended or undecodable profiles, the drawer's user info and a device-id
 * request. Sign-out is refused during a local upload, contest changes during an upload the profile
 * reports, and upload requests during either.
 */
package com.velraria.app.presenters.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.Constants;
import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.fb.FBUploadIntentService;
import com.velraria.app.models.analytics.EventParams;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.NotificationsDbHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.pref.NotificationStartupPref;
import com.velraria.app.models.pref.PrefFactory;
import com.velraria.entities.domains.Profile;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MainPresenter extends AbstractMvpPresenter<MainContract.View> implements MainContract.Presenter {
    /**
     * Tab id 0 is the home page in onTabSelected.
     */
    private static final int DEFAULT_TAB_SELECTED = 0;

    private final DatabaseReference mProfileRef;
    private final Query mUnreadNotificationsQuery;

    /**
     * -1 means no tab has been chosen yet, which makes start() select the default tab once.
     */
    private int mSelectedTab = -1;
    private boolean mUploadReady;
    private Profile mProfile;

    public MainPresenter() {
        super();

        // The uid is read once here, so both references stay bound to the user signed in at
        // construction for the presenter's lifetime.
        final String uid = getUid();

        mProfileRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("profiles")
                .child(uid);

        // Matches only notifications whose is_read child equals false; its child count feeds the
        // badge.
        mUnreadNotificationsQuery = NotificationsDbHelper.getProfileNotifications(uid)
                .orderByChild("is_read")
                .equalTo(false);
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    @Override
    public void start() {

        // Returning here attaches no listeners and leaves any pending startup data untouched.
        if (!AuthProvider.getInstance().isSignedIn()) {
            getView().navigateToAuthentication();
            return;
        }

        // The first start goes through onTabSelected, so the home page is shown and logged; later
        // starts keep the tab the user had chosen.
        if (mSelectedTab < 0) {
            onTabSelected(DEFAULT_TAB_SELECTED);
        }

        // Runs on every start so the view's tab highlight matches mSelectedTab, for example after
        // the view is recreated.
        getView().ensureTabIsSelected(mSelectedTab);

        subscribeEvents();

        // Runs last, after listeners are attached, and only for signed-in users.
        checkPendingExtras();
    }

    private void checkPendingExtras() {

        // Check if there are dynamic link data (deep-link video view)
        String videoKeyFromDynamicLink = getVideoKeyFromDynamicLink();
        // A deep-link video takes priority: it opens the modal viewer, clears only the deep-link
        // pref and returns, which leaves any notification startup data for a later start.
        if (StringUtils.isNotBlank(videoKeyFromDynamicLink)) {
            Timber.i("Found video key from dynamic link: %s", videoKeyFromDynamicLink);

            getView().showModalVideoViewer(videoKeyFromDynamicLink);
            PrefFactory.getDeeplinkStartupPref().clear();
            return;
        }

        NotificationStartupPref pref = PrefFactory.getNotificationStartupPref();

        String key = pref.get("key", null);
        String videoKey = pref.get("video_key", null);
        String contestKey = pref.get("contest_key", null);

        // An unknown or missing key opens nothing, but the pref is still cleared below so the same
        // notification is not replayed on the next start.
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "VIDEO_LIKED":
                    getView().showVideoOnExplore(videoKey);
                    break;

                case "VIDEO_COMMENTED":
                    getView().showVideoComments(videoKey);
                    break;

                case "CONTEST_UPLOAD_REMIND":
                    getView().showContestsPageWith(contestKey);
                    break;

                default:
                    break;
            }
        }

        PrefFactory.getNotificationStartupPref().clear();
    }

    private void showContest(String contestKey) {
        Timber.d("show contest: %s", contestKey);

        // Writes the contest id to the profile's contest_uid child. On success the view returns to
        // the default tab if it is still attached; a failure is only logged.
        mProfileRef.child("contest_uid").setValue(contestKey, (databaseError, databaseReference) -> {
            if (databaseError == null) {
                Timber.d("Success update contest new contest key to DB: %s", contestKey);
                checkViewAndShowFeed();
            } else {
                Timber.w(databaseError.toException());
            }
        });
    }

    private void checkViewAndShowFeed() {
        if (isViewAttached()) {
            getView().ensureTabIsSelected(DEFAULT_TAB_SELECTED);
        }
    }

    @Nullable
    private static String getVideoKeyFromDynamicLink() {
        final String prefixFormat = Constants.SharingLinkPrefix;
        String link = PrefFactory.getDeeplinkStartupPref().getLink();
        // Stripping the sharing prefix leaves the video key: prefix plus "abc " becomes "abc". A
        // blank link, or one without the prefix, yields null.
        if (StringUtils.isNotBlank(link) && link.contains(prefixFormat)) {
            return link.replace(prefixFormat, "").trim();
        }

        return null;
    }

    @Override
    public void stop() {
        super.stop();
        unsubscribeEvents();
    }

    private void subscribeEvents() {
        Timber.d("subscribeEvents");
        mProfileRef.addValueEventListener(mProfileListener);
        mUnreadNotificationsQuery.addValueEventListener(mNotificationsListener);
    }

    private void unsubscribeEvents() {
        mProfileRef.removeEventListener(mProfileListener);
        mUnreadNotificationsQuery.removeEventListener(mNotificationsListener);
    }

    private final ValueEventListener mProfileListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing profile node is ignored, but a node that exists and decodes to null
            // triggers sign-out.
            if (dataSnapshot.exists()) {
                Profile profile = dataSnapshot.getValue(Profile.class);
                if (profile != null) {
                    onProfileChanged(profile);
                } else {
                    internalSignOut();
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException());
        }
    };

    private void onProfileChanged(@NonNull Profile profile) {
        mProfile = profile;
        Timber.i("profile changed: %s", mProfile.getName());

        // A suspended profile is still cached, but it signs the user out before any view update.
        if (mProfile.isSuspended()) {
            internalSignOut();
            return;
        }

        if (isViewAttached()) {
            getView().showUserInfoOnNav(getUid(), mProfile.getName(),
                mProfile.getEmail(), mProfile.getPhotoUrl());
        }

        // The id is requested only while the stored one is blank; onDeviceIdVerifiedSuccess later
        // writes the answer into the profile.
        if (StringUtils.isBlank(mProfile.getDeviceId())) {

            Timber.i("Profile has not updated DeviceId. Start asking for it");
            if (isViewAttached()) {
                getView().requestDeviceId();
            }
        }
    }

    @Override
    public void signOut() {
        internalSignOut();
    }

    private void internalSignOut() {
        // Only a local upload blocks sign-out here. Navigation waits for the sign-out task to
        // complete and needs an attached view, while the analytics event is logged at once.
        if (!isLocalUploading()) {
            AuthProvider.getInstance().signOut().addOnCompleteListener(task -> {
                if (isViewAttached()) {
                    getView().navigateToAuthentication();
                }
            });

            logEventSignOut();
        } else {
            showError(StringTypes.ErrorUploadingCanNotSignOut);
        }
    }

    // Global UI Event
    private void showError(StringTypes type) {
        // Checks the view for null because this can also run from the setCurrentContest completion
        // callback, after the view may have detached.
        MainContract.View view = getView();
        if (view != null) {
            view.showError(type);
        }
    }

    @Override
    public void onTabSelected(int tabId) {
        // Tab 2 never becomes the selected tab; it only starts the upload flow, so mSelectedTab
        // keeps the previous page.
        if (tabId == 2) {
            onRecordTabSelected();
        } else {
            // Selecting the current tab again does nothing. The id is recorded even without a
            // view, and an unmapped id such as 5 is recorded without showing a page.
            if (mSelectedTab != tabId) {
                if (isViewAttached()) {
                    MainContract.View view = getView();
                    switch (tabId) {
                        case 0:
                            view.showHomePage();
                            logEventTabOpened("Feed");
                            break;
                        case 1:
                            view.showExplorePage();
                            logEventTabOpened("Explore");
                            break;
                        case 3:
                            view.showNotificationsPage();
                            logEventTabOpened("Notifications");
                            break;
                        case 4:
                            view.showProfilePage(getUid());
                            logEventTabOpened("Profile");
                            break;
                    }
                }

                mSelectedTab = tabId;
            }
        }
    }

    @Override
    public void onTabReselected(int tabId) {
        // Reselecting tab 3 shows the notifications page again; other reselected page tabs do
        // nothing.
        if (tabId == 2) {
            onRecordTabSelected();
        } else if (tabId == 3) {
            if (isViewAttached()) {
                getView().showNotificationsPage();
                logEventTabOpened("Notifications");
            }
        }
    }

    @Override
    public void onRequestShowContestSelectionDialog() {
        // Both contest dialogs need the loaded profile's contest id, so they are ignored until the
        // first profile update arrives.
        if (mProfile != null) {
            getView().showContestSelectionDialog(mProfile.getContestUid());
        }
    }

    @Override
    public void onNavContestInfoSelected() {
        if (mProfile != null) {
            getView().showContestInfoDialog(mProfile.getContestUid());
        }
    }

    @Override
    public void onContestSelected(String contestUid) {

        // The change goes ahead only when a profile is loaded, the contest differs from the
        // current one and the profile reports no upload. It is then written through
        // ProfileDBHelper and logged only on success.
        if (mProfile == null) {
            return;
        }

        if (StringUtils.equals(contestUid, mProfile.getContestUid())) {
            return;
        }

        if (isRemoteUploading()) {
            showError(StringTypes.ErrorUploadingCanNotChangeContest);
            return;
        }

        ProfileDBHelper.setCurrentContest(mProfileRef, mProfile, contestUid, (error, reference) -> {
            if (error == null) {
                logEventSetNewContest(contestUid);
            } else {
                Timber.w(error.toException(), "Error setCurrentContest");
                showError(StringTypes.ErrorJoinContest);
            }
        });
    }

    /**
     * Asks the upload service whether this device is uploading right now.
     */
    private boolean isLocalUploading() {
        return FBUploadIntentService.isLocalUploading();
    }

    private boolean isRemoteUploading() {
        // Read from the cached profile, so this is false until a profile arrives.
        return mProfile != null && mProfile.isUploading();
    }

    private void logEventSetNewContest(String contestUid) {
        Bundle bundle = new Bundle();
        bundle.putString(EventParams.CONTEST_ID, contestUid);
        logEvent(EventParams.EVENT_CONTEST_CHANGED, bundle);
    }

    @Override
    public void onNavSelectedWallet() {
        getView().showSettingsScreenWithWallet();
    }

    @Override
    public void requestUploadVideo() {
        internalRequestUploadVideo();
    }

    @Override
    public void onNavSelectedProfile() {
        getView().showSettingsScreenWithAccount();
    }

    @Override
    public void onNavSelectedNotifications() {
        getView().showNotificationsPage();
    }

    @Override
    public void onNavSelectedSettings() {
        getView().showSettingsScreen();
    }

    @Override
    public void onNavSelectedLogout() {
        signOut();
    }

    @Override
    public void onNavSelectedFAQ() {
        // Each static page opens in the view's browser with its own title resource.
        getView().presentBrowser("http://videocontest.example/faq-page/", R.string.title_faq);
    }

    @Override
    public void onNavSelectedTermsConditions() {
        getView().presentBrowser("http://videocontest.example/term-of-use/", R.string.title_terms_and_conditions);
    }

    @Override
    public void onNavSelectedAboutUs() {
        getView().presentBrowser("http://videocontest.example/about-us/", R.string.title_about_us);
    }

    @Override
    public void onNavSelectedPrivacyPolicy() {
        getView().presentBrowser("http://videocontest.example/privacy-policy/", R.string.privacy_policy);
    }

    @Override
    public void onUploadCompleted(String videoKey) {
        Timber.d("onUploadCompleted");

        if (isViewAttached()) {
            getView().showShareUploadedVideoDialog(videoKey);
        }
    }

    @Override
    public void onUploadProgressChanged(double progress) {
        Timber.d("onUploadProgressChanged: %s", progress);
    }

    @Override
    public void onUploadError(String errorMessage) {
        Timber.w("onUploadError: %s", errorMessage);

        // The upload service's error text is shown as it is, and only when a view is attached.
        if (isViewAttached()) {
            getView().showError(errorMessage);
        }
    }

    @Override
    public void onUploadStarted() {
        Timber.d("onUploadStarted");
    }

    @Override
    public void onUploadReadyChanged(boolean uploadReady) {
        mUploadReady = uploadReady;
    }

    @Override
    public void onDeviceIdVerifiedSuccess(String deviceId) {

        // Replaces the whole profile node with the cached profile after setting the id, so an id
        // that arrives before the first profile load is dropped.
        if (mProfile != null) {
            mProfile.setDeviceId(deviceId);
            mProfileRef.setValue(mProfile, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    Timber.i("Success updating DeviceId to profile");
                } else {
                    Timber.w(databaseError.toException(), "Error updating DeviceId");
                }
            });
        }
    }

    @Override
    public void onDeviceIdVerifiedFailed(String deviceId) {
        if (isViewAttached()) {
            getView().showDeviceIdVerifiedFailedErrorAndSignOut();
        }
    }

    private final ValueEventListener mNotificationsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // The badge shows how many unread notifications the query matched; an empty result
            // sets it to 0.
            if (dataSnapshot.exists()) {
                int count = (int) dataSnapshot.getChildrenCount();
                getView().updateNotificationBadge(count);
            } else {
                getView().updateNotificationBadge(0);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    private void onRecordTabSelected() {
        internalRequestUploadVideo();
    }

    private void internalRequestUploadVideo() {
        Timber.d("internalRequestUploadVideo");

        // Upload is offered only when neither this device's upload service nor the profile reports
        // an upload; otherwise the request is ignored without feedback.
        boolean canUploadVideo = !isLocalUploading() && !isRemoteUploading();
        if (canUploadVideo) {
            getView().showUploadScreen();
        }
    }

    private void logEventTabOpened(String tabName) {
        Bundle data = new Bundle();
        data.putString("main_tab_name", tabName);
        logEvent("main_switch_tab", data);
    }

    private void logEventUploadRequest() {
        logEvent("upload_requested", null);
    }

    private void logEventSignOut() {
        logEvent("sign_out", null);
    }

    /**
     * Error kinds the view turns into messages through showError(StringTypes).
     */
    public enum StringTypes {
        ErrorJoinContest,
        ErrorUploadVideo,
        ErrorUploadingCanNotSignOut,
        ErrorUploadingCanNotChangeContest
    }
}
