/*
 * Adds votes and queries them per contest under votes/<contestId>. The queries keep that node
 * synced in the local cache.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Vote;

public class VotesDBHelper {

    /**
     * Matches the contest's votes cast by the given profile, using profile_id.
     */
    public static Query getVotesOfContestQuery(String profileId, String contestId) {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference()
                .child("votes").child(contestId);

        db.keepSynced(true);

        return db
                .orderByChild("profile_id")
                .equalTo(profileId);
    }

    /**
     * Returns null and writes nothing when the profile has no device id, so callers must check
     * before chaining on the task. The voter id comes from fromProfileId, while the device id
     * comes from profile.
     */
    public static Task<Void> addVote(@NonNull String fromProfileId,
                                     @NonNull Profile profile,
                                     @NonNull String contestId,
                                     @NonNull String videoId,
                                     @NonNull String contestStageKey,
                                     boolean freeVote) {
        if (TextUtils.isEmpty(profile.getDeviceId()))
            return null;

        Vote vote = new Vote(fromProfileId,
                profile.getDeviceId(),
                contestId,
                videoId,
                contestStageKey,
                freeVote);

        DatabaseReference db = FirebaseDatabase.getInstance().getReference()
                .child("votes").child(contestId);
        // Each vote is pushed under a new key; nothing in this method stops a second vote from the
        // same profile or device.
        return db.push().setValue(vote);

    }

    /**
     * Matches the contest's votes for one video using video_id; callers can count the children.
     */
    public static Query getVotesOfVideoQuery(@NonNull String contestId, @NonNull String videoId) {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("votes").child(contestId);
        db.keepSynced(true);
        return db.orderByChild("video_id").equalTo(videoId);
    }
}
