/*
 * Builds references and queries over contests under contests_v2 and a reference into per-profile
 * stage reports under status. Several helpers mark contests_v2 to stay synced, so its data is kept
 * in the local cache.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class ContestDBHelper {

    public static final String DB_KEY_CONTEST_CURRENT_STATUS = "current_status";

    public static DatabaseReference getAllContestsRef() {
        DatabaseReference localDb = FirebaseDatabase.getInstance().getReference("contests_v2");
        localDb.keepSynced(true);
        return localDb;
    }

    public static DatabaseReference getContestRef(String contestGuid) {
        return FirebaseDatabase.getInstance().getReference("contests_v2").child(contestGuid);
    }

    /**
     * Matches contests whose current_status child equals the given number; being an int, it only
     * matches values stored as numbers.
     */
    public static Query getContestsByStatus(int status) {
        DatabaseReference contestsRef = getAllContestsRef();
        contestsRef.keepSynced(true);
        return contestsRef.orderByChild(DB_KEY_CONTEST_CURRENT_STATUS).equalTo(status);
    }

    public static DatabaseReference getContestStatus(String contestId) {

        DatabaseReference contestRef = getAllContestsRef();
        contestRef.keepSynced(true);

        return contestRef
                .child(contestId)
                .child(DB_KEY_CONTEST_CURRENT_STATUS);
    }

    /**
     * Only builds the path status/<victimProfileUid>/<stageUid>/end/report/top_videos; the caller
     * reads it to learn the outcome.
     */
    public static DatabaseReference checkProfilePassedPreviousStage(String victimProfileUid, String stageUid) {
        return FirebaseDatabase.getInstance().getReference()
                .child("status")
                .child(victimProfileUid)
                .child(stageUid)
                .child("end")
                .child("report")
                .child("top_videos");
    }
}
