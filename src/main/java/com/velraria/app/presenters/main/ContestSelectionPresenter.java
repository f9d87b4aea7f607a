/*
 * Loads the contests that match one status value and hands them to the view in a fixed order.
 * start() shows the loading indicator and attaches a listener to the status query. Each update
 * hides the indicator, converts the snapshot to a list, sorts it and passes it on; stop() detaches
 * the listener. Running contests come before soon ones and then all others, and within each group
 * the contest with fewer seconds to its next step comes first.
 */
package com.velraria.app.presenters.main;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.util.FBUtil;
import com.velraria.app.util.SimpleSnapshot;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStatus;
import com.velraria.entities.domains.ContestUtil;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ContestSelectionPresenter extends AbstractMvpPresenter<ContestSelectionContract.View> implements ContestSelectionContract.Presenter {

    /**
     * Built once per presenter and reused across start and stop, so the same listener instance can
     * be attached and later removed.
     */
    private Query mQuery = ContestDBHelper.getContestsByStatus(ContestUtil.VAL_STATUS_RUNNING_BEGIN);
    private ValueEventListener mContestsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            onContestsUpdated(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "onCancelled");
        }
    };

    private void onContestsUpdated(DataSnapshot dataSnapshot) {
        // Updates that arrive with no attached view are dropped entirely, including hiding the
        // loading indicator.
        if (isViewAttached()) {

            getView().toggleLoadingIndicator(false);

            List<SimpleSnapshot<Contest>> data = FBUtil.getSimpleList(dataSnapshot, Contest.class);
            // A null list skips sorting and is passed to the view as null.
            if (data != null) {
                Collections.sort(data, (o1, o2) -> sortContest(o1.getData(), o2.getData()));
            }
            getView().updateContests(data);
        }
    }

    /**
     * Status rank decides first. Within one rank the nearer next step wins: for example, 120
     * seconds left sorts before 3600.
     */
    private static int sortContest(Contest c1, Contest c2) {
        int c1Order = getSortedContestOrder(c1);
        int c2Order = getSortedContestOrder(c2);
        if (c1Order == c2Order) {
            final long rsC1 = c1.getRemainingSecondsToNextStep();
            final long rsC2 = c2.getRemainingSecondsToNextStep();
            return Long.compare(rsC1, rsC2);
        }

        return Integer.compare(c1Order, c2Order);
    }

    /**
     * Lower numbers sort earlier. Any status other than Running or Soon, including null, gets 6
     * and lands last.
     */
    private static int getSortedContestOrder(Contest c) {

        ContestStatus contestStatus = c.getContestStatus();

        if (contestStatus == ContestStatus.Running) {
            return 3;
        }

        if (contestStatus == ContestStatus.Soon) {
            return 5;
        }

        // Trash at bottom
        return 6;
    }

    @Override
    public void start() {
        super.start();
        // The indicator is shown before listening, so it stays visible until the first update
        // reaches an attached view.
        getView().toggleLoadingIndicator(true);
        mQuery.addValueEventListener(mContestsListener);
    }

    @Override
    public void stop() {
        super.stop();
        mQuery.removeEventListener(mContestsListener);
    }
}
