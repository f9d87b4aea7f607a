/*
 * Drives a contest video feed from Firebase Realtime Database data as a chain: the user's profile
 * names a contest, and the contest record decides whether the screen shows a countdown, a live
 * feed or an ended-contest winner report. A running contest also subscribes to its videos and the
 * user's votes, which VideoFeedFilter merges and returns through onChanged. Screen state
 * (FeedDataState) and participation (FeedUserStatus) reach the view only when they change, and
 * each change recomputes upload readiness. A Handler timer refreshes the contest status when a
 * step ends. start attaches the profile listener and stop detaches everything.
 */
package com.velraria.app.presenters.main.feed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.Callback;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.db.VideoViewStatsDBHelper;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.app.models.db.VotesDBHelper;
import com.velraria.app.presenters.main.MemoryCacheContestStageReminder;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStatus;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.status.StatusContestWinner;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FeedPresenter extends AbstractMvpPresenter<FeedContract.View> implements FeedContract.Presenter, Callback<SimpleArrayMap<String, Video>> {

    /**
     * key for message
     */
    private static final int REFRESH_CONTEST_STATUS = 755;

    /**
     * Built in initDBListeners from the constructor, so it exists before start attaches it to
     * mProfileRef.
     */
    private ValueEventListener mProfileListener;
    private ValueEventListener mContestListener;
    /**
     * Last winner report read for an ended contest; cleared by clearContestData and read again by
     * onWinnerClicked.
     */
    private StatusContestWinner mContestWinner;
    /**
     * Used with a single-value read in fetchContestWinner, so it fires once per call rather than
     * tracking later changes to the report.
     */
    private ValueEventListener mWinnerListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            onWinnerChanged(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException());
        }
    };
    private ValueEventListener mVideosListener;
    private ValueEventListener mVotesListener;
    private Handler mHandler;
    private VideoUploadStatusProvider mStatusProvider;
    /**
     * Maps the upload check for the current stage onto the user status: true gives
     * AlreadyUploaded, false gives NotParticipate, and either change re-evaluates upload
     * readiness.
     */
    private VideoUploadStatusProvider.Callback mUploadStatusCallback = isUploaded -> {
        if (isUploaded) {
            setUserStatus(FeedUserStatus.AlreadyUploaded);
        } else {
            setUserStatus(FeedUserStatus.NotParticipate);
        }
    };
    /**
     * Starts null, so the first setUserStatus(None) in subscribeEvents counts as a change and
     * reaches the view.
     */
    private FeedUserStatus mUserStatus;
    /**
     * Video ids whose view stat was written successfully during this presenter's life; stop does
     * not empty it, so a video is counted at most once per presenter after its write succeeds.
     */
    private ArrayList<String> mCachedVideoStats = new ArrayList<>();

    private String mContestKey;
    private Contest mContest;
    private Profile mProfile;
    /**
     * Mirror of the profile's uploading flag, kept only to detect when that flag flips between
     * profile snapshots.
     */
    private boolean mIsUploading;

    private DatabaseReference mProfileRef;
    private MemoryCacheContestStageReminder mReminder;
    /**
     * Bound to the uid read at construction; it receives video and vote snapshots and reports the
     * merged feed to this presenter as its Callback.
     */
    private final VideoFeedFilter mVideoFeedFilter;

    /**
     * contest Ref
     */
    private DatabaseReference mRefContest;

    /**
     * videos Ref
     */
    private Query mVideosOfContestQuery;

    /**
     * votes Ref
     */
    private Query mVotesOfContestQuery;

    /**
     * end-game Ref
     */
    private DatabaseReference mRefWinner;

    /**
     * Only one gift flow is kept; a new gift click cleans the previous one first.
     */
    private GiftFlow mGiftFlow;
    /**
     * Created on the first gift click and reused for every later flow.
     */
    private GiftFlow.GiftFlowListener mGiftFlowListener;

    /**
     * Current screen state; setDataState compares against it so repeated states do not notify the
     * view again.
     */
    private FeedDataState mDataState;
    /**
     * State saved when the network drops, restored when it comes back; it is not reset after
     * restoring.
     */
    private FeedDataState mCachedDataState;
    /**
     * External observer of upload readiness; unsubscribeEvents sets it to null, so it must be
     * registered again after each stop.
     */
    private OnUploadStateChange mOnUploadStateChanged;

    public FeedPresenter() {
        // The Handler is created without a Looper argument, so timer messages run on the thread
        // that built the presenter; returning true marks the refresh message as handled.
        mHandler = new Handler(msg -> {
            if (msg.what == REFRESH_CONTEST_STATUS) {
                Timber.d("on msg REFRESH_CONTEST_STATUS received");
                // Only a status that actually moved (refreshStatus returning true) is written
                // back; the write's completion then replays onContestChanged.
                if (mContest != null && mContest.refreshStatus()) {
                    updateContestBackToDatabase();
                }
                return true;
            }
            return false;
        });
        mReminder = new MemoryCacheContestStageReminder();
        // The uid is read once here, so the filter and profile reference stay tied to the user
        // signed in when the presenter was built.
        mVideoFeedFilter = new VideoFeedFilter(getUid());
        mProfileRef = ProfileDBHelper.getProfileRef(getUid());
        initDBListeners();
    }

    @Override
    public void start() {
        super.start();
        // Subscribing happens after super.start, so the view state set in subscribeEvents is sent
        // once the base presenter has started.
        subscribeEvents();
    }

    private void onErrorLoading(String error) {
        Timber.w("onErrorLoading: %s", error);
        setDataState(FeedDataState.Error);
    }

    @Override
    public void stop() {
        // Listeners are removed before clearContestData so no snapshot can arrive and re-populate
        // contest data while it is being cleared.
        unsubscribeEvents();
        clearContestData();
        if (mGiftFlow != null) mGiftFlow.clean();
        super.stop();
    }

    private void subscribeEvents() {
        mVideoFeedFilter.setCallback(this);

        // Both states are reset before the listener is attached so the first profile snapshot
        // always moves the screen out of LoadingProfile.
        setUserStatus(FeedUserStatus.None);
        setDataState(FeedDataState.LoadingProfile);
        mProfileRef.addValueEventListener(mProfileListener);
    }

    private void unsubscribeEvents() {
        mVideoFeedFilter.setCallback(null);
        mProfileRef.removeEventListener(mProfileListener);

        // Nulling the key means the next profile snapshot after a restart takes the new-contest
        // branch in onProfileChanged and subscribes again.
        mContestKey = null;
        if (mRefContest != null) mRefContest.removeEventListener(mContestListener);
        if (mVideosOfContestQuery != null) mVideosOfContestQuery.removeEventListener(mVideosListener);
        if (mVotesOfContestQuery != null) mVotesOfContestQuery.removeEventListener(mVotesListener);
        if (mRefWinner != null) mRefWinner.removeEventListener(mWinnerListener);
        setOnUploadStateChangedListener(null);
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    private void onProfileChanged(@NonNull Profile profile) {
        mProfile = profile;
        Timber.d("profile changed: %s", mProfile);

        // Upload readiness depends on the profile's uploading flag, so a flip re-notifies the view
        // even when the contest is unchanged.
        if (mIsUploading != mProfile.isUploading()) {
            mIsUploading = mProfile.isUploading();
            refreshUploadingState();
        }
        // A blank key always forces a reset, even if the profile's contest is blank too. Example:
        // first snapshot with contest "c1" and key null resets and subscribes; a later snapshot
        // with "c1" again skips this block.
        if (StringUtils.isBlank(mContestKey) || !StringUtils.equals(profile.getContestUid(), mContestKey)) {
            // clearContestData nulls the key, so it has to run before the new key is stored.
            clearContestData();
            mContestKey = profile.getContestUid();
            // mContest is null at this point, so this hides the status layer title until the
            // contest snapshot arrives.
            refreshContestInfo();
            if (StringUtils.isNotBlank(mContestKey)) {
                Timber.d("New contest uid updated. Start subscribing contest");
                subscribeContest();
            } else {
                setDataState(FeedDataState.ProfileNoContest);
            }
        }
    }

    private void updateContestInfo() {
        if (isViewAttached()) {
            getView().updateContestInfo(mContest);
        }
    }

    private void subscribeContest() {
        // Any listener on the previous contest is detached first so only one contest reference
        // feeds onContestChanged.
        if (mRefContest != null) {
            mRefContest.removeEventListener(mContestListener);
            mRefContest = null;
        }

        if (StringUtils.isNotBlank(mContestKey)) {
            setDataState(FeedDataState.LoadingContest);
            mRefContest = ContestDBHelper.getContestRef(mContestKey);
            mRefContest.addValueEventListener(mContestListener);
        }
    }

    private void onContestChanged(@NonNull String key, @NonNull Contest contest) {
        Timber.i("onContestChanged");
        // Every contest snapshot rebuilds its derived state from scratch: timer, filter, video and
        // vote subscriptions, upload check and winner report are dropped, then set up again for
        // the new status.
        clearContestData();
        mContestKey = key;
        mContest = contest;
        refreshContestInfo();
        // Soon shows a countdown and schedules a refresh, Ended loads the winner report with no
        // timer, and any other status loads the live feed and also schedules a refresh.
        if (contest.getContestStatus() == ContestStatus.Soon) {
            Timber.d("Contest %s is not started yet", contest.getName());
            setDataState(FeedDataState.ContestNotStarted);
            if (isViewAttached())
                getView().showWillStartCountDown(mContest.getRemainingSecondsToNextStep());
            delayUpdateContestStatus();
        } else if (contest.getContestStatus() == ContestStatus.Ended) {
            Timber.d("Contest %s is already ended", contest.getName());
            setDataState(FeedDataState.ContestEnded);
            fetchContestWinner();
        } else {
            fetchVideosFeedAndCheckStatus();
            updateContestInfo();
            delayUpdateContestStatus();
        }
        if (isViewAttached())
            getView().updateStatusLayerCountdown(mContest.shouldShowCountDown(), mContest.getRemainingSecondsToNextStep(), contest.getContestStatus() == ContestStatus.Soon);
    }

    private void delayUpdateContestStatus() {
        // One second is added so the refresh fires just after the step boundary. Example: 59
        // remaining seconds gives (59 + 1) * 1000 = 60000 ms.
        final long delayAt = (mContest.getRemainingSecondsToNextStep() + 1L) * 1000L;
        mHandler.sendEmptyMessageDelayed(REFRESH_CONTEST_STATUS, delayAt);
        Timber.d("Scheduled timer at %s", delayAt);
    }

    private void updateContestBackToDatabase() {
        Timber.d("updateContestBackToDatabase");
        if (mRefContest != null)
            mRefContest.setValue(mContest).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Timber.d("Success update contest to Firebase when status changed");
                    if (StringUtils.isNotBlank(mContestKey) && mContest != null)
                        onContestChanged(mContestKey, mContest);
                } else {
                    Timber.w(task.getException(), "Error updating Contest");
                }
            });
    }

    private void refreshContestInfo() {
        if (mContest != null) {
            if (isViewAttached()) {
                // A Soon contest shows only its name; otherwise the formatted status text is
                // appended, e.g. name "Cup" and status text "X" give "Cup (X)".
                final String contestInfo = mContest.getContestStatus() == ContestStatus.Soon ? mContest.getName() :
                        String.format("%s (%s)", mContest.getName(), getView().getString(ContestUtil.formatContestStatus(mContest.getContestStatus())));
                final String prize = ContestUtil.formatPrize(getView().getUIContext(), mContest);
                getView().updateStatusLayerInfo(contestInfo, mContest.getImageUri(), prize);
            }
        } else if (isViewAttached()) {
            getView().hideStatusLayerTitle();
        }
    }

    /**
     * Resets everything derived from the current contest: the pending timer, the filter, the
     * video and vote listeners, the upload check, the winner report and the user status. The
     * contest listener is left in place; subscribeContest replaces it and unsubscribeEvents
     * removes it. A running contest subscribes its videos and votes again.
     */
    private void clearContestData() {
        Timber.i("clearContestData, pre-clear key = %s", mContestKey);
        mContestKey = null;
        mContest = null;
        // Cancelling the pending refresh stops a timer from an old contest firing against the next
        // one.
        mHandler.removeMessages(REFRESH_CONTEST_STATUS);
        mVideoFeedFilter.clear();
        if (mVideosOfContestQuery != null) mVideosOfContestQuery.removeEventListener(mVideosListener);
        if (mVotesOfContestQuery != null) mVotesOfContestQuery.removeEventListener(mVotesListener);
        if (mStatusProvider != null) {
            // The callback is removed before clearing so a late upload result cannot set the
            // status of a contest that is no longer shown.
            mStatusProvider.setCallback(null);
            mStatusProvider.clear();
        }
        mContestWinner = null;
        if (mRefWinner != null) mRefWinner.removeEventListener(mWinnerListener);
        // Resetting to None makes isUploadReady false until the new contest's upload check
        // reports.
        setUserStatus(FeedUserStatus.None);
        if (isViewAttached()) getView().refreshToCleanState();
    }

    /**
     * Only called when Contest has started and running.
     * <p>
     * Wherever Contest is ready, we should check if user has uploaded.
     * During contest is running, if user uploaded video successfully, we need to update the status
     */
    private void fetchVideosFeedAndCheckStatus() {
        // The state moves on when the filter reports through onChanged, to ContestVideosFeed or
        // ContestNoVideo.
        setDataState(FeedDataState.LoadingContestVideosFeed);

        // watch videos, votes of contest
        subscribeVideosByContest();
        subscribeVotesByContest();

        // Without a current stage key no upload check starts, so the user status stays None and
        // uploading is not offered.
        if (StringUtils.isNotBlank(mContest.getCurrentStageKey())) {
            // The provider is created once and reused; clearContestData only detaches and clears
            // it.
            if (mStatusProvider == null)
                mStatusProvider = new VideoUploadStatusProvider();
            mStatusProvider.setCallback(mUploadStatusCallback);
            mStatusProvider.start(getUid(), mContestKey, mContest.getCurrentStageKey());
        }
    }

    private void subscribeVideosByContest() {
        // The old query's listener is detached before replacement so only one videos query feeds
        // the filter.
        if (mVideosOfContestQuery != null) {
            mVideosOfContestQuery.removeEventListener(mVideosListener);
            mVideosOfContestQuery = null;
        }
        if (StringUtils.isNotBlank(mContestKey)) {
            // An empty contest key leaves the query null, so no videos arrive and the screen stays
            // in LoadingContestVideosFeed.
            mVideosOfContestQuery = VideosDBHelper.getVideosOfContest(mContestKey);
            mVideosOfContestQuery.addValueEventListener(mVideosListener);
        }
    }

    private void subscribeVotesByContest() {
        if (mVotesOfContestQuery != null) {
            mVotesOfContestQuery.removeEventListener(mVotesListener);
            mVotesOfContestQuery = null;
        }
        if (StringUtils.isNotBlank(mContestKey)) {
            // The query depends on both the user and the contest, so the filter receives only this
            // user's votes.
            mVotesOfContestQuery = VotesDBHelper.getVotesOfContestQuery(getUid(), mContestKey);
            mVotesOfContestQuery.addValueEventListener(mVotesListener);
        }
    }

    private void onVideosFeedChanged(SimpleArrayMap<String, Video> videosMap) {
        // A null map counts as size zero for the analytics event, which is logged even when no
        // view is attached.
        final int size = videosMap == null ? 0 : videosMap.size();
        Timber.d("onVideosFeedChanged: %d", size);
        final Bundle bundle = new Bundle();
        bundle.putLong("value", size);
        logEvent("video_feed_loaded", bundle);

        final FeedContract.View view = getView();
        // Without a view no state change is made, so the screen state stays as it was until the
        // next filter report.
        if (view == null) return;
        if (videosMap == null || videosMap.isEmpty()) {
            Timber.d("Empty Video Map, show no video state and hide Actions");
            // An empty feed also shows the winning prize in place of the feed, using the current
            // contest.
            setDataState(FeedDataState.ContestNoVideo);
            if (isViewAttached() && mContest != null)
                getView().showWinningPrize(ContestUtil.formatPrize(getView().getUIContext(), mContest));
        } else {
            Timber.d("Show actions again");
            setDataState(FeedDataState.ContestVideosFeed);
        }
        // The adapter gets the map even when it is null or empty, so stale videos are replaced.
        view.updateVideosAdapter(videosMap);
    }

    private void initDBListeners() {
        mProfileListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node or a snapshot that does not map to Profile is treated as a
                // loading error and moves the screen to Error.
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    if (profile != null) {
                        onProfileChanged(profile);
                        return;
                    }
                }
                onErrorLoading("No profile found");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Failed loading Profile");
                onErrorLoading("No profile found");
            }
        };
        mContestListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Like the profile listener, a missing or unmappable contest puts the screen into
                // Error; the snapshot key becomes the contest key.
                if (dataSnapshot.exists()) {
                    Contest contest = dataSnapshot.getValue(Contest.class);
                    if (contest != null) {
                        onContestChanged(dataSnapshot.getKey(), contest);
                        return;
                    }
                }
                // contest is missing, show error
                onErrorLoading("Can not fetch contest");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Failed loading Contest");
                onErrorLoading("Can not fetch contest");
            }
        };
        mVideosListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing videos node is passed as null, which the filter reports back as an
                // empty feed.
                if (dataSnapshot.exists()) {
                    mVideoFeedFilter.setVideos(dataSnapshot);
                } else {
                    mVideoFeedFilter.setVideos(null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Failed loading Videos of contest");
            }
        };
        mVotesListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The snapshot is passed even when the node does not exist; the filter decides how
                // to treat that.
                mVideoFeedFilter.setVotes(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Failed loading Votes of contest");
            }
        };
    }

    private void fetchContestWinner() {
        if (isViewAttached()) {
            // The ended-contest header is shown before the report is read, so image and prize
            // appear while the winner loads.
            getView().updateEndedContestInfo(mContest.getImageUri(), ContestUtil.formatPrize(getView().getUIContext(), mContest));
        }
        if (mRefWinner != null)
            mRefWinner.removeEventListener(mWinnerListener);

        // Any earlier report listener was removed above, so only this one read reaches
        // onWinnerChanged.
        mRefWinner = DBEndedContestHelper.getWinnerReport(mContestKey);
        mRefWinner.addListenerForSingleValueEvent(mWinnerListener);
    }

    private void onWinnerChanged(DataSnapshot dataSnapshot) {
        Timber.d("onWinnerChanged");
        // A missing report leaves mContestWinner unchanged; after onContestChanged it was cleared,
        // so it stays null and the still-processing view is shown.
        if (dataSnapshot.exists()) mContestWinner = dataSnapshot.getValue(StatusContestWinner.class);
        if (mContestWinner != null && mContest != null) {
            if (mContestWinner.hasWinner()) {
                // A winner with no profile still shows the winner layout with null name and photo.
                final String name = mContestWinner.getProfile() != null ? mContestWinner.getProfile().getName() : null;
                final String imageUrl = mContestWinner.getProfile() != null ? mContestWinner.getProfile().getPhotoUrl() : null;
                if (isViewAttached()) {
                    String prize = ContestUtil.formatPrize(getView().getUIContext(), mContest, true);
                    getView().updateEndedContestWinner(name, imageUrl, prize);
                    // The winner's videos are read from the "videos" child of the same report
                    // node.
                    getView().updateEndedContestWinnerVideosQuery(dataSnapshot.getRef().child("videos"));
                }
            } else {
                if (isViewAttached()) {
                    getView().updateEndedContestNoWinner();
                }
            }
        } else {
            if (isViewAttached()) getView().updateEndedContestProcessWinner();
        }
    }

    @Override
    public void onVideoDisliked(String videoUid, Video video) {
        // The contest id comes from the profile, not from mContest, so votes are still sent while
        // the contest snapshot reloads; a blank id drops the vote.
        final String contestUid = getCurrentContestId();
        if (StringUtils.isBlank(contestUid)) return;
        // The stage key is taken from the video, so a vote is recorded against the stage the video
        // belongs to.
        processDislikeVideo(contestUid, video.getContestStageKey(), videoUid);
        logEventVideoVote(videoUid, false);
    }

    @Override
    public void onVideoLiked(String videoUid, Video video) {
        final String contestUid = getCurrentContestId();
        if (StringUtils.isBlank(contestUid)) return;
        processLikeVideo(contestUid, video.getContestStageKey(), videoUid);
        logEventVideoVote(videoUid, true);
    }

    private void processLikeVideo(String contestUid, String stageUid, String videoUid) {
        // The vote write is not awaited; its outcome is only logged and does not change the feed
        // state.
        VotesDBHelper.addVote(getUid(), mProfile, contestUid, stageUid, videoUid, true)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                        Timber.v("Success likeVideo %s", videoUid);
                    else
                        Timber.w(task.getException(), "Error processLikeVideo %s", videoUid);
                });
    }

    private void processDislikeVideo(String contestUid, String stageUid, String videoUid) {
        VotesDBHelper.addVote(getUid(), mProfile, contestUid, stageUid, videoUid, false)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                        Timber.v("Success dislikeVideo %s", videoUid);
                    else
                        Timber.w(task.getException(), "Error processDislikeVideo %s", videoUid);
                });
    }

    /**
     * Records the video id and like (true) or dislike (false) as the analytics event for a vote.
     */
    private void logEventVideoVote(String videoUid, boolean like) {
        final Bundle bundle = new Bundle();
        bundle.putString("content", videoUid);
        bundle.putBoolean("value", like);
        logEvent("video_feed_vote", bundle);
    }

    @Override
    public void onGiftClicked(String videoKey, Video video) {
        // A gift needs a loaded contest; without one the click is only logged.
        if (mContest == null) {
            Timber.w("No current contest is found");
            return;
        }
        if(mGiftFlow != null)
            mGiftFlow.clean();

        if(mGiftFlowListener == null) {
            mGiftFlowListener = new GiftFlow.GiftFlowListener() {
                @Override
                public void onGiftSentSuccess(String ownerName) {
                    showOnGiftSentSuccessDialog(ownerName);
                }

                @Override
                public void onConfirmCouponUsage(String couponCode) {
                    showConfirmCouponUsageDialog(couponCode);
                }
            };
        }

        // mProfile is non-null here because a contest is only subscribed after a profile snapshot
        // has arrived.
        mGiftFlow = GiftFlow.create(getView().getBillingProvider(), getUid(), mProfile, mProfile.getContestUid(), mContest, videoKey, video);
        mGiftFlow.start(mGiftFlowListener);
        Timber.d("start gift flow: %s", videoKey);
    }

    @Override
    public void onCouponUsageDialogConfirmed() {
        if(mGiftFlow != null)
            mGiftFlow.resumeFromCouponConfirm();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if(!isConnected) {
            // Clearing nulls the contest key, so the next profile snapshot after reconnecting
            // takes the new-contest branch and subscribes again.
            clearContestData();
            mCachedDataState = mDataState;
            setDataState(FeedDataState.ErrorNoInternetConnection);
        } else if (mCachedDataState != null) {
            setDataState(mCachedDataState);
        }
    }

    @Override
    public void onVideoPlaying(String videoUid, Video video) {
        Timber.d("Check stat and add new record to server-side");
        // The id is added only after the write succeeds, so a play while an earlier write is still
        // pending sends another stat.
        if (!mCachedVideoStats.contains(videoUid)) {
            Timber.d("Start add new view stat");
            VideoViewStatsDBHelper.addViewStat(getUid(), videoUid, video, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    Timber.d("Success adding new view stat for video key: %s", videoUid);
                    mCachedVideoStats.add(videoUid);
                } else {
                    Timber.w(databaseError.toException(), "Error VideoViewStatsDBHelper.addViewStat %s", videoUid);
                }
            });
        } else {
            Timber.d("Already added video stat to database");
        }
    }

    @Override
    public void onWinnerClicked() {
        // Only a winner with a profile can be opened; otherwise the tap does nothing.
        if(mContestWinner != null && mContestWinner.getProfile() != null && isViewAttached()) {
            getView().showWinnerProfile(mContestWinner.getProfile());
        }
    }

    private void showConfirmCouponUsageDialog(String couponCode) {
        getView().showConfirmCouponUsageDialog(couponCode);
    }

    private void showOnGiftSentSuccessDialog(String ownerName) {
        getView().showPopupSendGiftSuccess(ownerName);
    }

    private String getCurrentContestId() {
        // Null before the first profile snapshot, so votes made then are dropped by the blank
        // check in the callers.
        return mProfile != null ? mProfile.getContestUid() : null;
    }

    @Override
    public void onChanged(SimpleArrayMap<String, Video> data) {
        // VideoFeedFilter's callback entry point; it forwards the merged feed.
        onVideosFeedChanged(data);
    }

    private void remindUploadIfNeeded() {
        // The reminder is shown at most once per contest and stage pair, as recorded in mReminder.
        if (isUploadReady()
                && !mReminder.hashCached(mContestKey, mContest.getCurrentStageKey())) {

            if (isViewAttached())
                getView().showRemindUploadDialog();

            // The pair is cached even when no view is attached, so a detached view misses the
            // reminder for that stage.
            mReminder.cacheReminded(mContestKey, mContest.getCurrentStageKey());
        }
    }

    private void refreshUploadingState() {
        if (isViewAttached()) {
            // The external listener is told only when a view is attached, together with the view.
            getView().onUploadStateChanged(isUploadReady());
            if (mOnUploadStateChanged != null)
                mOnUploadStateChanged.onUploadStateChanged(isUploadReady());
        }
    }

    private boolean isUploadReady() {
        // All four must hold. Example: a running contest, status NotParticipate and a profile not
        // uploading give true; once the profile reports an upload in progress it becomes false.
        return (mContest != null && mContest.isRunning())
                && getUserStatus() == FeedUserStatus.NotParticipate
                && mProfile != null
                && !mProfile.isUploading();
    }

    private void setDataState(FeedDataState dataState) {
        Timber.i("setDataState: %s", dataState);
        // Repeated states are ignored, so the view and upload readiness are refreshed only on an
        // actual change.
        if (mDataState != dataState) {
            mDataState = dataState;
            if (isViewAttached())
                getView().onDataStateChanged(mDataState);
            refreshUploadingState();
        }
    }

    private void setUserStatus(FeedUserStatus userStatus) {
        // Same change-only rule as setDataState; each real change recomputes upload readiness.
        if (mUserStatus != userStatus) {
            mUserStatus = userStatus;
            if (isViewAttached())
                getView().updateStatusLayerUser(mUserStatus);
            refreshUploadingState();
        }
    }

    private FeedUserStatus getUserStatus() {
        return mUserStatus;
    }

    public void setOnUploadStateChangedListener(OnUploadStateChange listener) {
        mOnUploadStateChanged = listener;
    }

    /**
     * Implemented by a holder that needs upload readiness besides the view; set through
     * setOnUploadStateChangedListener.
     */
    public interface OnUploadStateChange {
        void onUploadStateChanged(boolean isUploadReady);
    }
}
