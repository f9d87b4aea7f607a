/*
 * Reads and adds gifts stored per contest and stage under gifts/<contestUid>/<stageUid>.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.velraria.entities.domains.Gift;

public class GiftDBHelper {

    /**
     * Does not count: it returns a query of the user's gifts in that stage, matched on profile_id,
     * and the caller counts the returned children.
     */
    public static Query countFreeGiftsForContestStage(String userId, String contestUid, String stageUid) {
        return FirebaseDatabase.getInstance()
                .getReference()
                .child("gifts")
                .child(contestUid)
                .child(stageUid)
                .orderByChild("profile_id").equalTo(userId);
    }

    /**
     * Pushes under a new key, so each gift becomes a separate entry.
     */
    public static void sendNewGift(String contestUid, String stageUid, Gift gift, DatabaseReference.CompletionListener listener) {
        FirebaseDatabase.getInstance().getReference()
                .child("gifts")
                .child(contestUid)
                .child(stageUid)
                .push()
                .setValue(gift, listener);

    }
}
