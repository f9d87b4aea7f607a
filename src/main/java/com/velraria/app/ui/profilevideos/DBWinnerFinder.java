/*
 * Looks up, once, the winner record of one contest and tells one registered listener whether a
 * real winner exists. findWinner reads the record into a StatusContestWinner, or leaves it null.
 * onComplete then reports the result and detaches the listener, so each listener is called at most
 * once. The listener must be set before findWinner runs, or the result is lost.
 */
package com.velraria.app.ui.profilevideos;

import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.entities.domains.status.StatusContestWinner;

import timber.log.Timber;

/**
 *  A Firebase DB query to find a winner of a contest
 */
public class DBWinnerFinder {

    private String mContestKey;

    private DatabaseReference mRef;
    private Listener mListener;

    public interface Listener {

        void onComplete(DBWinnerFinder finder, boolean hasWinner, @Nullable StatusContestWinner winner);
    }

    public DBWinnerFinder(String contestKey) {
        this.mContestKey = contestKey;
        // The record is read from status/<contestKey>/winner, relative to the database root.
        mRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("status")
                .child(contestKey)
                .child("winner");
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

    public void findWinner() {
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                StatusContestWinner winner = null;
                // A missing node leaves winner null, and the listener then gets hasWinner false.
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    winner = dataSnapshot.getValue(StatusContestWinner.class);
                }

                onComplete(winner);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading winner");
                // A failed read is logged and then reported like a missing winner: null, with
                // hasWinner false.
                onComplete(null);
            }
        });
    }

    private void onComplete(StatusContestWinner winner) {
        if (mListener != null) {
            // hasWinner needs a record that exists and whose own hasWinner() is true. A record
            // that exists but says there is no winner is still passed on, with the flag false.
            mListener.onComplete(this, winner != null && winner.hasWinner(), winner);
            // Detaching here means a finder that is re-run needs a new listener set before it
            // reports again.
            setListener(null);
        }
    }
}
