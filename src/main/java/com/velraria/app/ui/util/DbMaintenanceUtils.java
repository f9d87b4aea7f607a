/*
 * Runs one-shot Firebase Realtime Database queries and writes what they find to the log through
 * Timber at error level. None of the methods returns anything. Results arrive later on the
 * ValueEventListener callbacks, so a caller cannot wait for them or read them back. Each query is
 * registered with addListenerForSingleValueEvent, so it fires once and is not kept listening.
 */
package com.velraria.app.ui.util;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.entities.domains.Vote;

import timber.log.Timber;

/**
 * Util class when we need some specific operation on the DB like look up something.
 */
public class DbMaintenanceUtils {

    /**
     * Matches profiles whose device_id child equals imei and logs the whole matching snapshot
     * value, or a not-found line when nothing matches.
     */
    public static void findProfileByImei(String imei) {
        FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .orderByChild("device_id")
                .equalTo(imei)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Timber.e("Profile with imei %s: %s \n", imei,
                                    dataSnapshot.getValue());
                        } else {
                            Timber.e("Profile with imei %s not found", imei);
                        }
                    }

                    // A cancelled or denied query is ignored, so nothing at all is logged in that
                    // case.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    public static void findVideosByContestId(final String contestId) {
        final DatabaseReference videosRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("videos");

        // keepSynced applies to the whole videos node rather than just this query. Nothing here
        // turns it off, so it stays on after the method returns.
        videosRef.keepSynced(true);

        // The slash path orders by the nested child contest then uid, so a video whose contest/uid
        // equals contestId matches.
        videosRef.orderByChild("contest/uid")
                .equalTo(contestId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // An empty result logs nothing. The not-found message is written only from
                        // onCancelled, when the query fails.
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot video : dataSnapshot.getChildren()) {
                                Timber.e("Video with contestId %s: videoId = %s \n", contestId,
                                        video.getKey());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Timber.e("Video with contestId %s not found", contestId);
                    }
                });
    }

    public static void rankContestVideosByLikes(final String contestId) {
        // Reads status/contestId/stage_begin/end/report/all_videos ordered by total_likes. The
        // children iterate in that query order, which is ascending, so the video with the fewest
        // likes is logged first.
        FirebaseDatabase.getInstance().getReference()
                .child("status")
                .child(contestId)
                .child("stage_begin")
                .child("end")
                .child("report")
                .child("all_videos")
                .orderByChild("total_likes")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Timber.e("Videos of contestId %s ordered by likes: \n",
                                    contestId);
                            for (DataSnapshot videoStats : dataSnapshot.getChildren()) {
                                // The second argument is the child DataSnapshot itself, so the log
                                // shows that snapshot's string form.
                                Timber.e("videoId %s like count: %s\n",
                                        videoStats.getKey(),
                                        videoStats.child("total_likes"));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Timber.e("No videos found for contestId %s", contestId);
                    }
                });
    }

    public static void logVotesByVideoId(final String contestId, final String videoId) {
        // Looks under votes/contestId for entries whose video_id equals videoId.
        FirebaseDatabase.getInstance().getReference()
                .child("votes")
                .child(contestId)
                .orderByChild("video_id")
                .equalTo(videoId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Timber.e("Votes for videoId %s: \n", videoId);
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                Vote vote = snapshot.getValue(Vote.class);
                                // The log prints the key and the raw snapshot value of each
                                // matching vote.
                                Timber.e("voteId: %s voteValue: %s\n",
                                        snapshot.getKey(),
                                        snapshot.getValue());
                            }
                        }
                    }

                    // Errors from this query are silently dropped.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }
}
