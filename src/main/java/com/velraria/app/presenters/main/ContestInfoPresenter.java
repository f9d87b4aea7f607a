/*
 * Keeps a view in step with one contest record from Firebase. After setContestId, start() attaches
 * this object as a value listener on that contest's reference, and stop() removes it. Each data
 * change is decoded into a Contest, cached, and pushed to the view. The view then gets either a
 * countdown to the contest's next step or a call to hide the countdown. The cached contest also
 * answers info taps, and it is replayed when the view's countdown ends so the remaining time is
 * checked again.
 */
package com.velraria.app.presenters.main;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.entities.domains.Contest;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ContestInfoPresenter extends AbstractMvpPresenter<ContestInfoContrast.View> implements ContestInfoContrast.Presenter, ValueEventListener {

    private String mContestId;
    private DatabaseReference mContestRef;
    /**
     * Last contest decoded from the database, or null until the first update arrives.
     */
    private Contest mCachedContest;

    public ContestInfoPresenter() {
        super();
    }

    @Override
    public void setContestId(String contestId) {
        mContestId = contestId;
    }

    @Override
    public void start() {
        super.start();
        subscribeEvents();
    }

    private void subscribeEvents() {
        // A blank or unset id attaches no listener, so setContestId must be called before start()
        // for anything to load.
        if(StringUtils.isBlank(mContestId)) {
            return;
        }

        mContestRef = ContestDBHelper.getContestRef(mContestId);
        mContestRef.addValueEventListener(this);
    }

    @Override
    public void stop() {
        unsubscribeEvents();
        super.stop();
    }

    private void unsubscribeEvents() {
        if(mContestRef != null) {
            mContestRef.removeEventListener(this);
        }
    }

    private void onContestChanged(Contest newContest) {

        // The contest is cached even with no attached view, so a later countdown end or info tap
        // still has data to use.
        mCachedContest = newContest;

        ContestInfoContrast.View view = getView();
        if(view == null || mCachedContest == null) {
            return;
        }

        view.populateContest(mCachedContest);

        long remainingSecondsToNextStep = mCachedContest.getRemainingSecondsToNextStep();
        // A positive remaining time restarts the countdown. A value of zero or less, such as a
        // step already passed, hides it.
        if(remainingSecondsToNextStep > 0) {
            view.startCountDown(remainingSecondsToNextStep);
        } else {
            view.hideCountDown();
        }
    }

    @Override
    public void onInfoClick(){
        // Info taps before the first contest arrives do nothing, and a blank info url opens no
        // browser.
        if(mCachedContest == null) {
            return;
        }

        String infoUrl = mCachedContest.getInfoUrl();
        if(StringUtils.isNotBlank(infoUrl)) {
            getView().showBrowser(infoUrl, 0);
        }
    }

    @Override
    public void onCountDownFinished() {
        // Replays the cached contest so the view is filled again with a freshly computed remaining
        // time; with nothing cached, onContestChanged returns without touching the view.
        onContestChanged(mCachedContest);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing record or a snapshot that decodes to null is ignored, which leaves the
        // previously cached contest in place.
        if(dataSnapshot.exists()) {
            Contest contest = dataSnapshot.getValue(Contest.class);
            if(contest != null) {
                onContestChanged(contest);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Timber.w(databaseError.toException(), "Error loading Contest");
    }
}
