/*
 * Reads and writes billing transactions stored under billing_transactions. New ones get a push
 * key; updates set a gift or video id on a BillingTransaction and then overwrite the whole node at
 * its id. Updating by id alone first reads the stored transaction once and then takes the same
 * object path, so the listener hears of a missing node or a cancelled read as an error.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.entities.domains.BillingTransaction;

public class BillingTransactionDBHelper {

    /**
     * Matches transactions whose child at BillingTransaction.BILLING_ID_PATH equals the given
     * product id.
     */
    public static Query getTransactionsByBillingProductId(String id) {
        return getRootRef()
                .orderByChild(BillingTransaction.BILLING_ID_PATH)
                .equalTo(id);
    }

    private static DatabaseReference getRootRef() {
        return FirebaseDatabase.getInstance()
                .getReference()
                .child("billing_transactions");
    }

    public static void addBillingTransaction(BillingTransaction billingTransaction,
                                             DatabaseReference.CompletionListener listener) {
        // push() creates a new unique key, so each call adds a new record rather than replacing
        // one.
        getRootRef().push().setValue(billingTransaction, listener);
    }

    public static void updateTransactionWithGift(String billingTransactionId,
                                                 BillingTransaction billingTransaction,
                                                 String giftId,
                                                 DatabaseReference.CompletionListener listener) {
        billingTransaction.setGiftId(giftId);
        updateTransactionUsed(billingTransactionId, billingTransaction, listener);
    }

    /**
     * Example: id "t1" with no stored data reports a DatabaseError wrapping "BillingTransaction is
     * not exist" with ref billing_transactions/t1. Otherwise the stored copy gets the video id and
     * is written back.
     */
    public static void updateTransactionWithVideo(String billingTransactionId,
                                                  String videoId,
                                                  @NonNull DatabaseReference.CompletionListener listener) {
        DatabaseReference ref = getRootRef().child(billingTransactionId);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                BillingTransaction transaction = dataSnapshot.getValue(BillingTransaction.class);
                if (null != transaction) {
                    updateTransactionWithVideo(billingTransactionId, transaction, videoId, listener);
                } else {
                    listener.onComplete(DatabaseError.fromException(new Exception("BillingTransaction is not exist")),
                            ref);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onComplete(databaseError, ref);
            }
        });
    }

    /**
     * Mutates the passed object before writing it, so the caller's instance carries the new video
     * id afterwards.
     */
    public static void updateTransactionWithVideo(String billingTransactionId,
                                                  BillingTransaction billingTransaction,
                                                  String videoId,
                                                  @NonNull DatabaseReference.CompletionListener listener) {
        billingTransaction.setVideoId(videoId);
        updateTransactionUsed(billingTransactionId, billingTransaction, listener);
    }

    /**
     * setValue replaces every child of the node with the object's fields, so any field absent from
     * the object is removed in the database.
     */
    private static void updateTransactionUsed(String billingTransactionId,
                                              BillingTransaction billingTransaction,
                                              DatabaseReference.CompletionListener listener) {
        DatabaseReference ref = getRootRef().child(billingTransactionId);
        ref.setValue(billingTransaction, listener);
    }
}
