/*
 * Reads, once, the view-count children stored for one video of one contest and reports the count
 * to one registered listener. The constructor builds the query from the two keys, and
 * findViewsCount attaches a one-shot read to it. Success and failure both go through onComplete,
 * which detaches the listener after calling it, so each listener hears at most one result. Set the
 * listener before calling findViewsCount, or the result is dropped.
 */
package com.velraria.app.ui.profilevideos;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.models.db.VideoViewStatsDBHelper;

/**
 * A Firebase DB query to find view stats of a contest video
 */
public class DBViewStatsFinder {

    private Listener mListener;

    public interface Listener {

        void onComplete(DBViewStatsFinder finder, boolean hasViews, @Nullable long viewsCount);
    }

    private String mContestKey;
    private String mVideoKey;
    private Query mViewCountsQuery;

    public DBViewStatsFinder(String contestKey, String videoKey) {
        this.mContestKey = contestKey;
        this.mVideoKey = videoKey;

        // The query is built once here, so later calls to findViewsCount all read the same
        // location.
        this.mViewCountsQuery = VideoViewStatsDBHelper.getVideoViewCountRef(mContestKey, mVideoKey);
    }

    public void findViewsCount() {
        mViewCountsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // The result counts only direct children. A node with three child entries
                    // reports 3, and a missing node reports 0.
                    onComplete(dataSnapshot.getChildrenCount());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read reports once with -1, so the listener gets a false flag.
                onComplete(-1);
            }
        });
    }


    private void onComplete(long viewsCount) {
        if (mListener != null) {
            // hasViews only means the read succeeded. A count of 0 still gives true, and only the
            // -1 from a failed read gives false.
            mListener.onComplete(this, viewsCount >= 0, viewsCount);
            // Clearing the listener makes later results for this finder go nowhere until a new
            // listener is set.
            setListener(null);
        }
    }

    public String getVideoKey() {
        return mVideoKey;
    }

    public String getContestKey() {
        return mContestKey;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

}
