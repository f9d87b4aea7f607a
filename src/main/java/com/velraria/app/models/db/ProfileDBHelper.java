/*
 * Builds references to profiles/<uid> and its contest_uid child, and saves a profile after setting
 * its current contest.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velraria.entities.domains.Profile;

public class ProfileDBHelper {

    public static DatabaseReference getProfileRef(String selfProfileUid) {
        return FirebaseDatabase.getInstance()
                .getReference()
                .child("profiles")
                .child(selfProfileUid);
    }

    public static DatabaseReference getProfileCurContestRef(String profileUid) {
        return getProfileRef(profileUid).child("contest_uid");
    }

    /**
     * Writes the whole profile to whatever reference is given, so profileRef must point at this
     * profile's own node. The passed object is changed in place.
     */
    public static void setCurrentContest(DatabaseReference profileRef, Profile profile,
                                         String contestId, DatabaseReference.CompletionListener listener) {
        profile.setContestUid(contestId);
        profileRef.setValue(profile, listener);
    }


}
