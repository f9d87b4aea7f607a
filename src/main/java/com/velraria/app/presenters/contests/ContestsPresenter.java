/*
 * Follows the signed-in user's profile in the realtime database, then the contest named by the
 * profile's contest uid, then the winner report for ended contests. Each contest change refreshes
 * the view and sets a Handler timer to fire just after the contest's next step. When the timer
 * fires and refreshStatus reports a change, the new current status is written back. A successful
 * write re-runs onContestChanged, which schedules the next timer. start() attaches the profile
 * listener; stop() detaches every listener. clearContestData resets the shared contest state
 * whenever the contest changes.
 */
package com.velraria.app.presenters.contests;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.presenters.main.feed.DBEndedContestHelper;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStatus;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.status.StatusContestWinner;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ContestsPresenter extends AbstractMvpPresenter<ContestsContract.View> implements ContestsContract.Presenter {

    /**
     * The message code for status refreshes. The per-call handlers in the public
     * delayUpdateContestStatus use it too, but they are separate Handler objects, so
     * removeMessages on mHandler does not cancel them.
     */
    private static final int REFRESH_CONTEST_STATUS = 755;

    private Profile mProfile;
    private String mContestKey;
    private Contest mContest;
    /**
     * Set to Error when the profile or contest cannot be loaded.
     */
    private ContestsDataState mDataState;
    /**
     * The child of the contest node that updateContestBackToDatabase writes the refreshed status
     * to.
     */
    private final String CONTEST_CURRENT_STATUS_KEY = "current_status";

    /**
     * Fixed in the constructor from the uid at that moment, so the presenter follows the user
     * signed in when it was created.
     */
    private final DatabaseReference mProfileRef;
    private ValueEventListener mProfileListener;
    private DatabaseReference mRefContest;
    private ValueEventListener mContestListener;
    private Query mContestsQuery;
    private DatabaseReference mRefWinner;
    /**
     * Created with the field so the same instance is used for every add and remove, including the
     * removal in clearContestData.
     */
    private ValueEventListener mWinnerListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            onWinnerChanged(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException());
        }
    };
    private StatusContestWinner mContestWinner;
    /**
     * Built with a callback on the constructing thread's Looper, so the presenter must be created
     * on a thread that has one.
     */
    private final Handler mHandler;

    public enum ContestsDataState {
        LoadingProfile,
        ProfileNoContest,
        LoadingContest,
        ContestNotStarted,
        ContestNoVideo,
        ContestEnded,
        LoadingContestVideosFeed,
        ContestVideosFeed,
        Error,
        ErrorNoInternetConnection
    }

    public ContestsPresenter() {
        // Returning true marks the refresh message handled; other message codes fall through to
        // default handling. refreshStatus returning true means the status moved on and must be
        // written back.
        mHandler = new Handler(msg -> {
            if (msg.what == REFRESH_CONTEST_STATUS) {
                Timber.d("on msg REFRESH_CONTEST_STATUS received");
                if (mContest != null) {
                    if (mContest.refreshStatus()) {
                        // Update contest status
                        updateContestBackToDatabase(mContestKey, mContest);
                    }
                }
                return true;
            }
            return false;
        });
        // The listeners are created here so they already exist when start() attaches them.
        mProfileRef = ProfileDBHelper.getProfileRef(getUid());
        initDBListeners();
    }

    /**
     * onProfileChanged replaces this key when the profile names a different contest, and stop()
     * clears it.
     */
    public void setArgs(String contestsKey) {
        mContestKey = contestsKey;
    }

    @Override
    public void start() {
        super.start();
        // Only the profile listener is attached here. The contest and winner listeners are
        // attached later, as data arrives.
        subscribeEvents();
    }

    private void subscribeEvents() {
        mProfileRef.addValueEventListener(mProfileListener);
    }

    /**
     * A missing report leaves mContestWinner as it was, which is null after clearContestData.
     */
    private void onWinnerChanged(DataSnapshot dataSnapshot) {
        Timber.d("onWinnerChanged");
        if (dataSnapshot.exists()) {
            mContestWinner = dataSnapshot.getValue(StatusContestWinner.class);
        }
        if (mContestWinner != null && mContest != null) {
            if (mContestWinner.hasWinner()) {
                if (mContestWinner.getProfile() != null) {
                    mContestWinner.getProfile().getName();
                }
                if (mContestWinner.getProfile() != null) {
                    mContestWinner.getProfile().getPhotoUrl();
                }

                if (isViewAttached()) {
                }
            } else {
                if (isViewAttached()) {
                }
            }
        }
    }

    @Override
    public void stop() {
        // Listeners are detached before the data is cleared, so no callback refills state
        // afterwards. clearContestData also cancels any queued refresh on mHandler.
        unsubscribeEvents();
        clearContestData();
        super.stop();
    }

    private void unsubscribeEvents() {
        mProfileRef.removeEventListener(mProfileListener);
        // With the key cleared, the first profile value after the next start() is seen as a change
        // and subscribes the contest again.
        mContestKey = null;
        if (mRefContest != null) {
            mRefContest.removeEventListener(mContestListener);
        }
        if (mRefWinner != null) {
            mRefWinner.removeEventListener(mWinnerListener);
        }
    }

    /**
     * The old ref's listener is removed before the ref is replaced, so a pending read on it is not
     * delivered. The report is read once, not followed.
     */
    private void fetchContestWinner() {
        if (isViewAttached()) {
        }
        if (mRefWinner != null) {
            mRefWinner.removeEventListener(mWinnerListener);
        }
        mRefWinner = DBEndedContestHelper.getWinnerReport(mContestKey);
        mRefWinner
                .addListenerForSingleValueEvent(mWinnerListener);
    }

    /**
     * Both listeners treat a missing node, or one that cannot be mapped to its class, the same as
     * a cancelled read and report an error.
     */
    private void initDBListeners() {
        mProfileListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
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
                if (dataSnapshot.exists()) {
                    Contest contest = dataSnapshot.getValue(Contest.class);
                    if (contest != null) {
                        onContestChanged(dataSnapshot.getKey(), contest);
                        return;
                    }
                }
                onErrorLoading("Can not fetch contest");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Failed loading Contest");
                onErrorLoading("Can not fetch contest");
            }
        };
    }

    private void onProfileChanged(@NonNull Profile profile) {
        mProfile = profile;
        Timber.d("profile changed: %s", mProfile);
        if (isViewAttached()) {
            getView().getCurrentProfile(profile);
        }
        // Example: if the held key is "A" and the profile's contest uid is "A", nothing happens. A
        // uid of "B" clears the data and subscribes to B. A blank uid clears the data and
        // subscribes to nothing.
        if (StringUtils.isBlank(mContestKey)
                || !StringUtils.equals(profile.getContestUid(), mContestKey)) {

            // clearContestData nulls mContestKey, so the new key must be assigned after it.
            clearContestData();

            mContestKey = profile.getContestUid();
            if (StringUtils.isNotBlank(mContestKey)) {
                Timber.d("New contest uid updated. Start subscribing contest");
                subscribeContest();
            }
        }
    }

    /**
     * The previous contest ref is detached first, so only one contest listener is active at a
     * time.
     */
    private void subscribeContest() {
        if (mRefContest != null) {
            mRefContest.removeEventListener(mContestListener);
            mRefContest = null;
        }
        if (StringUtils.isNotBlank(mContestKey)) {
            mRefContest = ContestDBHelper.getContestRef(mContestKey);
            mRefContest.addValueEventListener(mContestListener);
        }
    }

    private void onContestChanged(String contestKey, Contest contest) {
        Timber.i("onContestChanged");

        // Cancels any queued refresh and drops winner state. The key and contest are assigned
        // again right after, because the clear nulls them.
        clearContestData();

        mContestKey = contestKey;
        mContest = contest;

        if (isViewAttached()) {
            getView().updateContests();
        }

        delayUpdateContestStatus();

        if (contest.getContestStatus() == ContestStatus.Soon) {
            Timber.d("Contest %s is not started yet", contest.getName());
            delayUpdateContestStatus();
        } else if (contest.getContestStatus() == ContestStatus.Ended) {
            Timber.d("Contest %s is already ended", contest.getName());
            // Ended contests also load the winner report, once.
            fetchContestWinner();
            delayUpdateContestStatus();
        }
    }

    /**
     * Only logs and records the Error state; the view is not called.
     */
    private void onErrorLoading(String errors) {
        Timber.w("onErrorLoading: %s", errors);
        setDataState(ContestsDataState.Error);
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    private void setDataState(ContestsDataState state) {
        mDataState = state;
    }

    /**
     * Only messages queued on mHandler are removed. mRefWinner keeps its ref after the listener is
     * removed; fetchContestWinner replaces it.
     */
    private void clearContestData() {
        Timber.i("clearContestData, pre-clear key = %s", mContestKey);
        mContestKey = null;
        mContest = null;
        mHandler.removeMessages(REFRESH_CONTEST_STATUS);
        // Winner data
        mContestWinner = null;
        if (mRefWinner != null) {
            mRefWinner.removeEventListener(mWinnerListener);
        }
    }

    private void delayUpdateContestStatus() {
        // Requires mContest to be set. Example: 59 seconds remaining gives 1000 × (59 + 1) = 60000
        // ms, so the timer fires one second after the step boundary.
        long delay = 1000L * (mContest.getRemainingSecondsToNextStep() + 1L);
        mHandler.sendEmptyMessageDelayed(REFRESH_CONTEST_STATUS, delay);
        Timber.d("Scheduled timer at %s", delay);
    }

    @Override
    public void delayUpdateContestStatus(String contestKey, Contest contest) {
        // Uses the same delay formula on a new Handler that captures this key and contest. It runs
        // whatever the presenter's state is, and clearContestData does not cancel it.
        long delay = 1000L * (contest.getRemainingSecondsToNextStep() + 1L);
        Handler handler =  new Handler(msg -> {
            if (msg.what == REFRESH_CONTEST_STATUS) {
                Timber.d("on msg REFRESH_CONTEST_STATUS received");
                if (contest != null) {
                    if (contest.refreshStatus()) {
                        // Update contest status
                        updateContestBackToDatabase(contestKey, contest);
                    }
                }
                return true;
            }
            return false;
        });
        handler.sendEmptyMessageDelayed(REFRESH_CONTEST_STATUS, delay);
        Timber.d("Scheduled timer at %s", delay);
    }

    @Override
    public void updateContestBackToDatabase(String contestKey, Contest contestUpdate) {
        Timber.d("updateContestBackToDatabase");
        // The held key and ref stay with the subscribed contest; the given contest is written
        // through a ref of its own.
        DatabaseReference refContest = contestKey != null ? ContestDBHelper.getContestRef(contestKey) : mRefContest;
        if (refContest != null) {
            // Only the current_status child is written, so the contest's other fields stay as they
            // are.
            refContest.child(CONTEST_CURRENT_STATUS_KEY)
                    .setValue(contestUpdate.getCurrentStatus())
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Timber.d("Success update contest to Firebase when status changed");
                            if (isViewAttached()) {
                                getView().updateContests();
                            }
                            // Re-runs onContestChanged with the held contest, which may be a
                            // different object from contestUpdate. This resets state and schedules
                            // the next timer for the subscribed contest.
                            if (StringUtils.isNotBlank(mContestKey) && mContest != null) {
                                onContestChanged(mContestKey, mContest);
                            }

                        } else {
                            Timber.w(task.getException(), "Error updating Contest");
                        }
                    });
        }
    }
}
