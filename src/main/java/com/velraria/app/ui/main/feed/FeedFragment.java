/*
 * Hosts the contest feed and acts as the View half of the feed presenter. setupView builds six
 * state wrappers, each over its own bound layout, and collects them in mLayoutWrappers. Every
 * lifecycle callback is passed to each wrapper in that array's order. onDataStateChanged shows
 * only the wrapper that matches the presenter's state, or just the progress bar while loading.
 * Presenter calls are routed either to a single wrapper or, for the status layer, upload buttons
 * and contest selection, to the host's Listener. Network changes reach the presenter from onStart,
 * and from the NetworkBroadcast callback while the fragment is registered between onStart and
 * onStop.
 */
package com.velraria.app.ui.main.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.main.feed.FeedContract;
import com.velraria.app.presenters.main.feed.FeedDataState;
import com.velraria.app.presenters.main.feed.FeedPresenter;
import com.velraria.app.presenters.main.feed.FeedUserStatus;
import com.velraria.app.ui.common.AbstractExoMvpFragment;
import com.velraria.app.ui.competitor.CompetitorProfileActivity;
import com.velraria.app.ui.main.BillingProvider;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.StatusLayerWrapper;
import com.velraria.app.ui.main.broadcast.NetworkBroadcast;
import com.velraria.app.ui.main.report.ReportDialogFragment;
import com.velraria.app.ui.util.StandardAlertDialogFragment;
import com.velraria.app.ui.views.CountDownTextView;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;

import timber.log.Timber;

public class FeedFragment extends AbstractExoMvpFragment
        implements FeedContract.View, ReportDialogFragment.Listener, NetworkBroadcast.Listener,
        StandardAlertDialogFragment.Listener {

    /**
     * Request code given to the coupon confirmation dialog. onAlertDialogDismissed checks for it,
     * so only that dialog's OK leads to a confirmed coupon.
     */
    private static final int RC_CONFIRM_COUPON = 401;

    /**
     * Created together with the fragment and passed to every wrapper, so all user actions from the
     * wrappers reach this one presenter.
     */
    private final FeedContract.Presenter mPresenter = new FeedPresenter();
    @BindView(R.id.feed_layout_no_contest) ViewGroup mLayoutNoContest;
    @BindView(R.id.feed_layout_contest_not_started) ViewGroup mLayoutNotStartedContest;

    private FeedNoContestWrapper mNoContestWrapper;
    /**
     * Filled in setupView during onViewCreated. Every lifecycle loop and the visibility loop walk
     * this array, so it must be set before onStart.
     */
    private FeedStateLayoutWrapper[] mLayoutWrappers;
    @BindView(R.id.feed_empty_join_contest_btn)
    Button mEmptyJoinNowBtn;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    /**
     * Set only when the attached context implements Listener, and cleared in onDetach. This is why
     * most uses of it check for null first.
     */
    private Listener mListener;
    @BindView(R.id.feed_progress_bar) ProgressBar mProgressBar;

    private Snackbar mSnackbar;

    @OnClick(R.id.feed_join_this_contest_btn)
    void requestUploadVideo() {
        mListener.requestUploadVideo();
    }

    @BindView(R.id.feed_layout_no_internet) ViewGroup mLayoutNoInternet;
    @BindView(R.id.feed_layout_empty_video) ViewGroup mLayoutNoVotingVideo;
    @BindView(R.id.feed_layout_swipe_actions) ViewGroup mLayoutSwipeActions;
    private FeedVideosSwipeWrapper mVideosSwipeWrapper;

    private FeedNotStartedContestWrapper mNotStartedContestWrapper;
    private FeedNoVotingVideoWrapper mFeedNoVotingVideoWrapper;
    private FeedNoInternetWrapper mFeedNoInternetWrapper;

    @BindView(R.id.feed_layout_ended_contest)
    ViewGroup mLayoutEndedContest;
    private FeedEndedWrapper mEndedWrapper;

    @OnClick(R.id.feed_empty_join_contest_btn)
    void requestEmptyUploadVideo() {
        mListener.requestUploadVideo();
    }

    @OnClick(R.id.feed_ended_winner_layout)
    void onWinnerClicked(View v) {
        // The presenter decides what a winner click does. One result is a call back to
        // showWinnerProfile.
        mPresenter.onWinnerClicked();
    }

    @BindView(R.id.feed_contest_not_started_tv_countdown)
    CountDownTextView mCountDownStartTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a menu of its own, this still lets the fragment receive onOptionsItemSelected
        // for the host's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view.getContext());
        setupToolbar();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_feed;
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Both video wrappers get the same ExoPlayer from getPlayer(), so the swipe feed and the
     * winner videos share one player.
     */
    private void setupView(@NonNull Context context) {
        mNoContestWrapper = new FeedNoContestWrapper(mLayoutNoContest, mPresenter);
        mNotStartedContestWrapper = new FeedNotStartedContestWrapper(
                mLayoutNotStartedContest, mPresenter);
        mVideosSwipeWrapper = new FeedVideosSwipeWrapper(getPlayer(), mLayoutSwipeActions, mPresenter);
        mEndedWrapper = new FeedEndedWrapper(getPlayer(), mLayoutEndedContest, mPresenter);
        mFeedNoVotingVideoWrapper = new FeedNoVotingVideoWrapper(mLayoutNoVotingVideo, mPresenter);
        mFeedNoInternetWrapper = new FeedNoInternetWrapper(mLayoutNoInternet, mPresenter);

        // This order sets the order in which wrappers receive lifecycle callbacks, onStateClear
        // and visibility changes.
        mLayoutWrappers = new FeedStateLayoutWrapper[]{
                mNoContestWrapper,
                mNotStartedContestWrapper,
                mVideosSwipeWrapper,
                mEndedWrapper,
                mFeedNoVotingVideoWrapper,
                mFeedNoInternetWrapper
        };
    }

    private void attemptChooseContest() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host can start the contest choice. Under any other host the menu
        // item is consumed and nothing happens.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).requestJoinContestNow();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Wrappers start before network registration, so the ended wrapper's adapter, if any, is
        // listening before the presenter hears the connection state.
        for (FeedStateLayoutWrapper flw : mLayoutWrappers) {
            flw.onStart();
        }

        // Register for network changes and push the current connectivity state
        if (mListener != null && mListener.getNetworkReceiver() != null) {
            NetworkBroadcast nb = mListener.getNetworkReceiver();
            nb.addListener(this);

            // The current connectivity is sent at once, so the presenter can pick the no-internet
            // or normal state without waiting for a change broadcast.
            mPresenter.onNetworkChanged(nb.isConnected(getContext()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_main_choose_contest) {
            attemptChooseContest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (FeedStateLayoutWrapper flw : mLayoutWrappers) {
            flw.onResume();
        }
    }

    @Override
    public void onPause() {
        // Wrappers pause before super.onPause, the reverse of onResume, where super runs first.
        for (FeedStateLayoutWrapper flw : mLayoutWrappers) {
            flw.onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        for (FeedStateLayoutWrapper flw : mLayoutWrappers) {
            flw.onStop();
        }
        // Removes the listener that onStart added, so no network callbacks arrive while the
        // fragment is stopped.
        if (mListener != null && mListener.getNetworkReceiver() != null) {
            NetworkBroadcast nb = mListener.getNetworkReceiver();
            nb.removeListener(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        for (FeedStateLayoutWrapper flw : mLayoutWrappers) {
            flw.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void updateVideosAdapter(SimpleArrayMap<String, Video> data) {
        // Logs the map size, or a marker when the map is null or empty, then hands the same map to
        // the swipe wrapper unchanged.
        Timber.d("updateVideosAdapter: %s", data == null || data.isEmpty() ? "NULL or EMPTY" : data.size());
        mVideosSwipeWrapper.setVideos(data);
    }

    @Override
    public void showPopupSendGiftSuccess(String nameTo) {
        Timber.d("on sending gift successful");
        // The recipient name is appended directly to the dialog message.
        showDialogFragment(StandardAlertDialogFragment.newInstance(R.string.gift_success, "Gift is sent to " + nameTo));
    }

    @Override
    public void showConfirmCouponUsageDialog(String giftName) {
        String msg = "This coupon will be used to send free Gift: " + giftName;
        StandardAlertDialogFragment dialog = StandardAlertDialogFragment.newInstance(R.string.gift_coupon_confirm, msg);
        // This fragment, as the dialog's target, hears the confirm in onAlertDialogDismissed.
        dialog.setTargetFragment(this, RC_CONFIRM_COUPON);
        showDialogFragment(dialog);
    }

    @Override
    public void onAlertDialogDismissed(int requestCode, boolean clickedOk) {
        // Cancel, or a dismissal of any other dialog, leaves the presenter untouched.
        if (requestCode == RC_CONFIRM_COUPON && clickedOk) {
            mPresenter.onCouponUsageDialogConfirmed();
        }
    }

    @Override
    public BillingProvider getBillingProvider() {
        // Returns null unless the host is a MainActivity, so callers get no billing access under
        // any other host.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            return ((MainActivity) activity).getBillingProvider();
        }
        return null;
    }

    @Override
    public void onReportVideoSuccess() {
        showDialogFragment(SuccessDialogFragment.newInstance());
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // The broadcast path and the onStart push both end in the same presenter call.
        mPresenter.onNetworkChanged(isConnected);
    }

    @Override
    public void onDataStateChanged(FeedDataState dataState) {
        Timber.d("onDataStateChanged: %s", dataState);

        // The three loading states turn the progress bar on and leave activeWrapper null. The
        // visibility loop is then skipped, so the last shown layout stays as it was. For example,
        // LoadingContest shows the spinner over the current layout, while ContestEnded hides the
        // spinner and makes only mEndedWrapper visible.
        boolean loadingOn = false;
        FeedStateLayoutWrapper activeWrapper = null;
        switch (dataState) {
            case LoadingProfile:
            case LoadingContest:
            case LoadingContestVideosFeed:
                loadingOn = true;
                break;
            case ProfileNoContest:
                activeWrapper = mNoContestWrapper;
                break;
            case ContestNotStarted:
                activeWrapper = mNotStartedContestWrapper;
                break;
            case ContestVideosFeed:
                activeWrapper = mVideosSwipeWrapper;
                break;
            case ContestNoVideo:
                activeWrapper = mFeedNoVotingVideoWrapper;
                break;
            case ContestEnded:
                activeWrapper = mEndedWrapper;
                break;
            case ErrorNoInternetConnection:
                activeWrapper = mFeedNoInternetWrapper;
                break;
        }

        mProgressBar.setVisibility(loadingOn ? View.VISIBLE : View.GONE);
        if (activeWrapper != null) {
            for (FeedStateLayoutWrapper wrapper : mLayoutWrappers) {
                // Exactly one wrapper ends up visible: the one identical to activeWrapper.
                wrapper.setVisible(wrapper == activeWrapper);
            }
        }
    }

    @Override
    public void updateEndedContestInfo(String imageUri, String prize) {
    }

    @Override
    public void showWinningPrize(String prize) {
        // The prize text is shown as the no-voting-video wrapper's message, not in the
        // ended-contest layout.
        mFeedNoVotingVideoWrapper.setMessage(prize);
    }

    @Override
    public void updateEndedContestWinner(String name, String picUrl, String prize) {
        // The three ended-contest methods pass straight to mEndedWrapper, which keeps exactly one
        // of its three views visible.
        mEndedWrapper.updateEndedContestWinner(name, picUrl, prize);
    }

    @Override
    public void updateEndedContestNoWinner() {
        mEndedWrapper.updateEndedContestNoWinner();
    }

    @Override
    public void updateEndedContestProcessWinner() {
        mEndedWrapper.updateEndedContestProcessWinner();
    }

    @Override
    public void showWillStartCountDown(long remainingSeconds) {
        // The remaining time is in seconds, and the countdown view runs it from there.
        this.mCountDownStartTv.startCountDownInSeconds(remainingSeconds);
    }

    @Override
    public Context getUIContext() {
        return getContext();
    }

    @Override
    public void updateContestInfo(Contest contestInfo) {
        // The swipe wrapper's timer is set up for every host. The toolbar title and subtitle,
        // which read the contest name, are set only under MainActivity.
        mVideosSwipeWrapper.initContestTimer(contestInfo);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarTitle(R.string.feed_votes_arena_title);
            ((MainActivity) getActivity()).setToolbarSubtitle(contestInfo.getName());
        }
    }

    @Override
    public void updateEndedContestWinnerVideosQuery(Query query) {
        // Each new query replaces the ended wrapper's adapter, which starts listening at once.
        mEndedWrapper.updateWinnerVideosQuery(query);
    }

    private void setupToolbar() {
        FragmentActivity hostAct = getActivity();
        if (hostAct instanceof MainActivity) {
            MainActivity main = (MainActivity) hostAct;

            main.setToolbarTitle(R.string.explore_feed_title);
            main.showExploreIcon(false);

            // The navigation icon switches from menu to back while this feed is shown under
            // MainActivity.
            main.hideMenuIconAndShowBackNav();
        }
    }

    @Override
    public void showWinnerProfile(MiniProfile winner) {
        // A null winner opens nothing. Otherwise the competitor profile opens with the winner's
        // uid and name.
        if (winner != null)    {
            startActivity(CompetitorProfileActivity.createIntent(getContext(), winner.getUid(), winner.getName()));
        }
    }

    @Override
    public void updateStatusLayerInfo(String contestInfo, String imageUri, String prize) {
        // The status layer belongs to the host. With no listener, or a listener without a status
        // layer, the update is dropped.
        if (mListener != null && mListener.getStatusLayerWrapper() != null) {
            mListener.getStatusLayerWrapper().updateContestInfo(contestInfo, imageUri, prize);
        }
    }

    @Override
    public void updateStatusLayerCountdown(boolean showCountDown, long remainingSeconds, boolean isSoon) {
        if (mListener != null && mListener.getStatusLayerWrapper() != null) {
            // The "will start in" prefix is passed only for a contest that has not started yet;
            // otherwise it is null.
            final String prefix = isSoon ? getString(R.string.countdown_prefix_will_start_in) : null;
            mListener.getStatusLayerWrapper().updateStageCountdown(showCountDown, remainingSeconds, prefix);
        }
    }

    @Override
    public void updateStatusLayerUser(FeedUserStatus userStatus) {
        if (mListener != null) {
            mListener.getStatusLayerWrapper();
        }
    }

    @Override
    public void hideStatusLayerTitle() {
        if (mListener != null && mListener.getStatusLayerWrapper() != null) {
            // Hides the host's status layer, again only when a listener and its status layer
            // exist.
            mListener.getStatusLayerWrapper().hide();
        }
    }

    @Override
    public void refreshToCleanState() {
        // Each wrapper resets its own state. The ended wrapper, for example, stops and drops its
        // winner-videos adapter.
        for (FeedStateLayoutWrapper wrapper : mLayoutWrappers ) {
            wrapper.onStateClear();
        }
    }

    @Override
    public void showRemindUploadDialog() {
        // Only one reminder is shown at a time, and without a fragment view there is nothing to
        // anchor it to.
        if (mSnackbar != null && mSnackbar.isShown())  {
            return;
        }
        if (getView() == null)    {
            return;
        }

        mSnackbar = Snackbar.make(getView(), R.string.main_you_have_not_uploaded_video_yet, Snackbar.LENGTH_LONG);
        // The listener is checked again when tapped, because the fragment may have detached while
        // the snackbar was still showing.
        mSnackbar.setAction(R.string.main_upload_now, v -> {
            if (mListener != null) {
                mListener.requestUploadVideo();
            }
        });
        View sbView = mSnackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // The snackbar's message text is set to white before it is shown.
        textView.setTextColor(Color.WHITE);
        mSnackbar.show();
    }

    @BindView(R.id.feed_join_this_contest_btn) ViewGroup mJoinThisContestBtn;

    @Override
    public void onUploadStateChanged(boolean isUploaded) {
        if (mListener != null) {
            // The host's upload button is switched on or off with the same flag.
            mListener.toggleButtonUploadEnabled(isUploaded);
        }
        // For example, if isUploaded is true and the no-voting-video layout is visible, the
        // empty-state join button shows and the contest join button is hidden again. If isUploaded
        // is false, both buttons are gone.
        mJoinThisContestBtn.setVisibility(isUploaded ? View.VISIBLE : View.GONE);

        mEmptyJoinNowBtn.setVisibility(isUploaded ? View.VISIBLE : View.GONE);

        if (mEmptyJoinNowBtn.getVisibility() == View.VISIBLE && mFeedNoVotingVideoWrapper.isVisible())  {
            mJoinThisContestBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContestSelectionDialog() {
        if (mListener != null) {
            mListener.requestShowContestSelectionDialog();
        }
    }

    /**
     * Callbacks the host activity must implement to get upload requests, contest selection, the
     * network receiver and the status layer. A host that does not implement it leaves mListener
     * null.
     */
    public interface Listener {
        void toggleButtonUploadEnabled(boolean enabled);

        void requestShowContestSelectionDialog();

        void requestUploadVideo();

        NetworkBroadcast getNetworkReceiver();

        StatusLayerWrapper getStatusLayerWrapper();
    }
}
