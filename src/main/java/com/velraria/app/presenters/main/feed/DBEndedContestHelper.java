/*
 * Builds Firebase Realtime Database queries and references for an ended contest: videos whose
 * contest/uid child equals the contest id, view-stat entries under the given id filtered by
 * contest_id, and the winner entry under status/<contestId>.
 */
package com.velraria.app.presenters.main.feed;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class DBEndedContestHelper {

    public static Query countAllVideos(String contestUid) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        return dbRef.child("videos").orderByChild("contest/uid").equalTo(contestUid);

    }

    public static Query countAllViews(String uid) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        // The same uid is used both as the child key and as the contest_id filter value.
        return dbRef.child("video_view_stats").child(uid).orderByChild("contest_id").equalTo(uid);
    }

    public static DatabaseReference getWinnerReport(String contestId) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        return dbRef.child("status")
                .child(contestId)
                .child("winner");
    }
}
