/*
 * Hosts the bottom tabs, the drawer and the toolbar, and turns their events into MainPresenter
 * calls. It implements MainContract.View so the presenter can open pages, activities, dialogs and
 * errors; page changes go through MainNavigator. Input also comes from local broadcasts for upload
 * status and push messages, from a connectivity receiver shared with FeedFragment, and from upload
 * and verification results delivered through OnActivityResultFromOnResume. Receivers and billing
 * are set up only when the base class leaves the activity running, and onDestroy undoes them under
 * the same condition.
 */
package com.velraria.app.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.fb.FBUploadIntentService;
import com.velraria.app.fb.ULBroadcastConstants;
import com.velraria.app.fcm.MyFirebaseMessagingService;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.app.presenters.main.MainContract;
import com.velraria.app.presenters.main.MainPresenter;
import com.velraria.app.presenters.upload.UploadInfo;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.common.AbstractExoMvpActivity;
import com.velraria.app.ui.contests.ContestsFragment;
import com.velraria.app.ui.contests.OnContestSelectListener;
import com.velraria.app.ui.main.broadcast.NetworkBroadcast;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.main.feed.FeedFragment;
import com.velraria.app.ui.notifications.NotificationsActivity;
import com.velraria.app.ui.settings.SettingsActivity;
import com.velraria.app.ui.sharelanding.ShareLandingActivity;
import com.velraria.app.ui.upload.UploadActivity;
import com.velraria.app.ui.util.BrowserUtil;
import com.velraria.app.ui.util.StandardAlertDialogFragment;
import com.velraria.app.ui.verification.VerificationActivity;
import com.velraria.app.util.ImageUtil;
import com.velraria.app.util.SharingProvider;

/**
 * The main screen: tabs and drawer over the pages in main_container, driven by MainPresenter.
 * Extras sent by other screens ("kss" with "epk", "evk" or "eck") open their page once the
 * presenter has started.
 */
public class MainActivity extends AbstractExoMvpActivity implements MainContract.View,
        OnContestSelectListener, ContestSelectionDialogFragment.OnContestSelectListener,
        FeedFragment.Listener, UploadBroadcastReceiver.UploadBroadcastListener,
        StandardAlertDialogFragment.Listener, VideoInfoUpdateDialogFragment.VideoInfoUpdateListener {

    /**
     * RC_UPLOAD and RC_VERIFICATION are matched in OnActivityResultFromOnResume, and
     * RC_SHARE_UPLOADED_VIDEO in onAlertDialogDismissed.
     */
    private static final int RC_UPLOAD = 301;
    private static final int RC_VERIFICATION = 302;
    private static final int RC_SHARE_UPLOADED_VIDEO = 303;
    /**
     * Position of the notifications item in the bottom menu; updateNotificationBadge changes its
     * title.
     */
    private static final int TAB_NOTIFICATIONS = 3;

    @BindView(R.id.main_drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.main_nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.main_container)
    ViewGroup mContainer;
    @BindView(R.id.main_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.main_search_explore)
    View mExplore;
    @BindView(R.id.status_layer_profile_image)
    ImageView mToolbarProfileImage;

    /**
     * Created in onCreate, and stays null if the activity finishes before that.
     */
    private MainContract.Presenter mPresenter;
    private BottomNavigationView mBottomNavigation;
    private ActionBarDrawerToggle mDrawerToggle;
    private BillingProvider mBillingProvider;
    private StatusLayerWrapper mStatusLayerWrapper;
    /**
     * Registered for connectivity changes in onCreate and handed to FeedFragment through
     * getNetworkReceiver.
     */
    private final NetworkBroadcast mNetworkReceiver = new NetworkBroadcast();
    private final UploadBroadcastReceiver mUploadReceiver = new UploadBroadcastReceiver();
    /**
     * Shows the body extra of each push broadcast as a long Snackbar over the page container.
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(mContainer, intent.getStringExtra(MyFirebaseMessagingService.BD_KEY_BODY),
                    Snackbar.LENGTH_LONG).show();
        }
    };
    /**
     * Intent whose startup extras still need handling. onCreate and onNewIntent set it, and the
     * next onResume consumes it.
     */
    private Intent mPendingIntent;
    /**
     * Video to share if the user confirms the share dialog.
     */
    private String mSharedVideoKey;
    /**
     * Non-null once the contests lifecycle callbacks are registered, which happens at most once.
     */
    private FragmentManager.FragmentLifecycleCallbacks mContestsCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may finish during onCreate. Returning here leaves the presenter, the
        // receivers and mBillingProvider unset, and onDestroy detects this through
        // mBillingProvider.
        if (isFinishing()) {
            return;
        }

        // Built after the login check: the presenter reads the signed-in uid.
        mPresenter = new MainPresenter();
        mPresenter.onCreate(this);

        setSupportActionBar(mToolbar);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Toolbar navigation acts as back once hideMenuIconAndShowBackNav turns off the drawer
        // indicator.
        mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        mNavigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

        mBottomNavigation = findViewById(R.id.main_bottom_nav);
        mBottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // The presenter gets the item's menu position, not its id. Returning false for
            // position 2 keeps the previous tab highlighted, so tapping the third item calls
            // onTabSelected(2) without moving the highlight.
            int tabId = getTabId(item);
            mPresenter.onTabSelected(tabId);
            return tabId != 2;
        });
        // Tapping the current tab again is reported to the presenter separately.
        mBottomNavigation.setOnNavigationItemReselectedListener(item ->
                mPresenter.onTabReselected(getTabId(item)));
        // Selecting the explore tab in code goes through the selection listener above, so the
        // presenter is told.
        mExplore.setOnClickListener(v -> mBottomNavigation.setSelectedItemId(R.id.main_tab_explore));

        mStatusLayerWrapper = new StatusLayerWrapper((ViewGroup) mToolbarProfileImage.getParent());
        mBillingProvider = new BillingProvider(this);
        // Upload status broadcasts arrive at this activity's onError, onUploadProgressChanged and
        // onComplete.
        mUploadReceiver.setListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUploadReceiver,
                new IntentFilter(ULBroadcastConstants.UPLOAD_STATUS_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver,
                new IntentFilter(MyFirebaseMessagingService.RECEIVED_FCM_ACTION));
        // A system registration, unlike the two local ones above, so onDestroy removes it with the
        // activity's own unregisterReceiver.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mPendingIntent = getIntent();
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent on the newest intent, which onCreate reads again if the activity is
        // recreated.
        setIntent(intent);
        mPendingIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each intent is handled once: the field is cleared, so later resumes open nothing.
        if (mPendingIntent != null) {
            showStartupScreen(mPendingIntent);
            mPendingIntent = null;
        }
    }

    @Override
    protected void onDestroy() {
        // mBillingProvider is set only after all three receivers are registered, so it shows that
        // they need unregistering. An activity that finished early skips this.
        if (mBillingProvider != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
            unregisterReceiver(mNetworkReceiver);
            mBillingProvider.release();
        }
        super.onDestroy();
    }

    /**
     * Maps the "kss" value to a page and passes the matching key extra, which may be null. "ees"
     * without a video key falls back to the plain explore page. An unknown value opens nothing.
     */
    private void showStartupScreen(Intent intent) {
        String screen = intent.getStringExtra("kss");
        if (screen == null) {
            return;
        }
        switch (screen) {
            case "eps":
                MainNavigator.showProfilePage(this, intent.getStringExtra("epk"));
                break;
            case "ees":
                String videoKey = intent.getStringExtra("evk");
                if (videoKey != null) {
                    MainNavigator.showExplorePageWithVideo(this, videoKey);
                } else {
                    MainNavigator.showExplorePage(this);
                }
                break;
            case "ecs":
                MainNavigator.showContest(this, intent.getStringExtra("eck"));
                break;
            case "evas":
                MainNavigator.showFeedPage(this);
                break;
        }
        // Removing "kss" from this intent, which is also the activity's intent, keeps a later read
        // of it from opening the page again.
        intent.removeExtra("kss");
    }

    /**
     * Returns the item's position in the bottom menu, or -1 if it is not there. For example, the
     * fourth item gives 3, the value TAB_NOTIFICATIONS uses.
     */
    private int getTabId(MenuItem item) {
        Menu menu = mBottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == item.getItemId()) {
                return i;
            }
        }
        return -1;
    }

    private boolean onDrawerItemSelected(@NonNull MenuItem item) {
        // The drawer closes first, whatever was chosen; each id then maps to one presenter call,
        // and unknown ids do nothing.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_drawer_profile:
                mPresenter.onNavSelectedProfile();
                break;
            case R.id.nav_drawer_notifications:
                mPresenter.onNavSelectedNotifications();
                break;
            case R.id.nav_drawer_settings:
                mPresenter.onNavSelectedSettings();
                break;
            case R.id.nav_drawer_wallet:
                mPresenter.onNavSelectedWallet();
                break;
            case R.id.nav_drawer_contest_info:
                mPresenter.onNavContestInfoSelected();
                break;
            case R.id.nav_drawer_faq:
                mPresenter.onNavSelectedFAQ();
                break;
            case R.id.nav_drawer_terms:
                mPresenter.onNavSelectedTermsConditions();
                break;
            case R.id.nav_drawer_about:
                mPresenter.onNavSelectedAboutUs();
                break;
            case R.id.nav_drawer_privacy:
                mPresenter.onNavSelectedPrivacyPolicy();
                break;
            case R.id.nav_drawer_logout:
                mPresenter.onNavSelectedLogout();
                break;
        }
        // Returning false keeps the drawer item from being shown as selected.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Takes the same path as the drawer's wallet item, for callers in this package.
     */
    void navigateToWallet() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        mPresenter.onNavSelectedWallet();
    }

    @Override
    protected void OnActivityResultFromOnResume(int requestCode, int resultCode, Intent data) {
        super.OnActivityResultFromOnResume(requestCode, resultCode, data);
        // Only an OK upload result that carries data starts FBUploadIntentService with the
        // returned UploadInfo and tells the presenter.
        if (requestCode == RC_UPLOAD && resultCode == Activity.RESULT_OK && data != null) {
            UploadInfo uploadInfo = data.getParcelableExtra(UploadActivity.KEY_UPLOAD_INFO);
            FBUploadIntentService.startService(this, uploadInfo);
            mPresenter.onUploadStarted();
        } else if (requestCode == RC_VERIFICATION) {
            // An OK result is split by the success extra, and both outcomes pass the returned
            // device id. Any other result starts verification again, so it repeats until it ends
            // with OK.
            if (resultCode == Activity.RESULT_OK) {
                String deviceId = data.getStringExtra(VerificationActivity.KEY_DEVICE_ID);
                if (data.getBooleanExtra(VerificationActivity.KEY_IS_SUCCESS, false)) {
                    mPresenter.onDeviceIdVerifiedSuccess(deviceId);
                } else {
                    mPresenter.onDeviceIdVerifiedFailed(deviceId);
                }
            } else {
                requestDeviceId();
            }
        }
    }

    //region MainContract.View

    @Override
    public void showHomePage() {
        MainNavigator.showHomePage(this);
    }

    @Override
    public void showExplorePage() {
        MainNavigator.showExplorePage(this);
    }

    @Override
    public void showUploadScreen() {
        startActivityForResult(new Intent(this, UploadActivity.class), RC_UPLOAD);
    }

    @Override
    public void ensureTabIsSelected(int tabId) {
        // Out-of-range values, such as -1 from getTabId, are ignored.
        if (tabId >= 0 && tabId < mBottomNavigation.getMenu().size()) {
            mBottomNavigation.getMenu().getItem(tabId).setChecked(true);
        }
    }

    @Override
    public void navigateToAuthentication() {
        Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
        // Clearing the task leaves authentication as the only screen, and finish ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showNotificationsPage() {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    @Override
    public void showProfilePage(String uid) {
        MainNavigator.showProfilePage(this, uid);
    }

    @Override
    public void showSettingsScreen() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void showVideoOnExplore(String videoKey) {
        MainNavigator.showExplorePageWithVideo(this, videoKey);
    }

    @Override
    public void showModalVideoViewer(String videoKey) {
        ShareLandingActivity.show(this, videoKey, false);
    }

    @Override
    public void updateNotificationBadge(int count) {
        // The count goes into the tab title. A count of 0 or below shows the plain title.
        MenuItem item = mBottomNavigation.getMenu().getItem(TAB_NOTIFICATIONS);
        item.setTitle(count > 0 ? getString(R.string.main_tab_notifications_count_fmt, count)
                : getString(R.string.main_tab_notifications));
    }

    @Override
    public void showShareUploadedVideoDialog(String videoKey) {
        // Kept for onAlertDialogDismissed, which receives only the request code and the button
        // choice.
        mSharedVideoKey = videoKey;
        StandardAlertDialogFragment.newInstance(R.string.main_share_uploaded_video_title,
                getString(R.string.main_share_uploaded_video_message), RC_SHARE_UPLOADED_VIDEO,
                R.string.share, android.R.string.cancel)
                .show(getSupportFragmentManager(), StandardAlertDialogFragment.class.getSimpleName());
    }

    @Override
    public void onAlertDialogDismissed(int requestCode, boolean clickedOk) {
        // Shares only when this dialog was confirmed and a video key was stored.
        if (requestCode == RC_SHARE_UPLOADED_VIDEO && clickedOk && mSharedVideoKey != null) {
            new SharingProvider().shareVideo(this, mSharedVideoKey);
        }
    }

    @Override
    public void onValuesSet(String videoId, String songName, String artist) {
        VideosDBHelper.updateVideoInfo(videoId, songName, artist);
    }

    @Override
    public void showVideoComments(String videoKey) {
        startActivity(new Intent(this, CommentsActivity.class)
                .putExtra(CommentsActivity.KEY_VIDEO_UID, videoKey));
    }

    @Override
    public void requestDeviceId() {
        startActivityForResult(new Intent(getApplicationContext(), VerificationActivity.class), RC_VERIFICATION);
    }

    @Override
    public void showDeviceIdVerifiedFailedErrorAndSignOut() {
        // Shows the duplicate device error first, then asks the presenter to sign out.
        showErrorDialog(R.string.error_device_id_duplicated);
        mPresenter.signOut();
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showError(@StringRes int messageRes) {
        showErrorDialog(messageRes);
    }

    @Override
    public void showError(MainPresenter.StringTypes type) {
        // Each presenter error type maps to one string; any other value shows nothing.
        switch (type) {
            case ErrorJoinContest:
                showErrorDialog(R.string.main_error_join_contest);
                break;
            case ErrorUploadVideo:
                showErrorDialog(R.string.main_error_upload_video);
                break;
            case ErrorUploadingCanNotSignOut:
                showErrorDialog(R.string.main_error_uploading_can_not_sign_out);
                break;
            case ErrorUploadingCanNotChangeContest:
                showErrorDialog(R.string.main_error_uploading_can_not_change_contest);
                break;
        }
    }

    @Override
    public void showContestsPageWith(String contestUid) {
        MainNavigator.showContest(this, contestUid);
    }

    @Override
    public void showUserInfoOnNav(String uid, String name, String email, String photoUrl) {
        // Fills the first drawer header with the name and the photo loaded from photoUrl.
        View header = mNavigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.nav_header_name)).setText(name);
        ImageUtil.loadImageUrl(photoUrl, header.findViewById(R.id.nav_header_image));
    }

    @Override
    public void showSettingsScreenWithWallet() {
        startActivity(new Intent(this, SettingsActivity.class)
                .putExtra(SettingsActivity.KEY_STARTUP_SCREEN, SettingsActivity.WALLET_SCREEN));
    }

    @Override
    public void showSettingsScreenWithAccount() {
        startActivity(new Intent(this, SettingsActivity.class)
                .putExtra(SettingsActivity.KEY_STARTUP_SCREEN, SettingsActivity.EDIT_PROFILE_SCREEN));
    }

    @Override
    public void showContestSelectionDialog(String selectedContestUid) {
        ContestSelectionDialogFragment.newInstance(selectedContestUid)
                .show(getSupportFragmentManager(), ContestSelectionDialogFragment.class.getSimpleName());
    }

    @Override
    public void showContestInfoDialog(String contestUid) {
        ContestInfoDialogFragment.newInstance(contestUid)
                .show(getSupportFragmentManager(), ContestInfoDialogFragment.class.getSimpleName());
    }

    @Override
    public void presentBrowser(String url, int titleRes) {
        BrowserUtil.showLink(this, url, titleRes);
    }

    //endregion

    //region Called by the hosted fragments and holders

    public void setToolbarTitle(@StringRes int title) {
        mToolbar.setTitle(title);
    }

    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    public void setToolbarSubtitle(String subtitle) {
        mToolbar.setSubtitle(subtitle);
    }

    public void showExploreIcon(boolean show) {
        mExplore.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideMenuIconAndShowBackNav() {
        // Turning off the drawer indicator lets the up arrow show. Its clicks reach onBackPressed
        // through the listener set in onCreate.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showMenuInconAndHideBackNav() {
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Hands the upload request to every ContestsFragment of the contests page as it is created:
     * they call this from onCreate, before their pager lists them as added.
     */
    public void setRequestUploadVideoListener() {
        // Callers may call this repeatedly; only the first call registers.
        if (mContestsCallbacks != null) {
            return;
        }
        mContestsCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Every new ContestsFragment sends its upload requests to the presenter.
                if (f instanceof ContestsFragment) {
                    ((ContestsFragment) f).setRequestUploadVideoListener(() -> mPresenter.requestUploadVideo());
                }
            }
        };
        // true extends the callbacks to fragments in child fragment managers, not only this
        // activity's own.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mContestsCallbacks, true);
    }

    public void requestJoinContestNow() {
        mPresenter.onRequestShowContestSelectionDialog();
    }

    /**
     * Null until onCreate passes its finishing check.
     */
    public BillingProvider getBillingProvider() {
        return mBillingProvider;
    }

    //endregion

    @Override
    public void onContestSelected(String contestKey) {
        // A contest picked in the selection dialog or a contests page goes to the presenter.
        mPresenter.onContestSelected(contestKey);
    }

    //region FeedFragment.Listener

    @Override
    public void toggleButtonUploadEnabled(boolean enabled) {
        mPresenter.onUploadReadyChanged(enabled);
    }

    @Override
    public void requestShowContestSelectionDialog() {
        mPresenter.onRequestShowContestSelectionDialog();
    }

    @Override
    public void requestUploadVideo() {
        mPresenter.requestUploadVideo();
    }

    @Override
    public NetworkBroadcast getNetworkReceiver() {
        // Hands out the receiver that onCreate registered for connectivity changes.
        return mNetworkReceiver;
    }

    @Override
    public StatusLayerWrapper getStatusLayerWrapper() {
        return mStatusLayerWrapper;
    }

    //endregion

    //region UploadBroadcastReceiver.UploadBroadcastListener

    @Override
    public void onError(String message) {
        // Upload broadcast events reach the presenter unchanged.
        mPresenter.onUploadError(message);
    }

    @Override
    public void onUploadProgressChanged(double progress) {
        mPresenter.onUploadProgressChanged(progress);
    }

    @Override
    public void onComplete(String videoId) {
        mPresenter.onUploadCompleted(videoId);
    }

    //endregion
}
