/*
 * Creates, looks up and marks used the coupon transactions stored under coupon_transactions. A new
 * transaction copies code, product type and expiry from a Coupon, adds the user and SKU, and is
 * pushed under a new key. Attaching a gift or a video sets that id, flags the transaction used,
 * stamps the time and overwrites the node. The by-id video variant first reads the stored
 * transaction once and reports a missing node or a cancelled read to the listener as an error.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.util.DateTimeUtil;
import com.velraria.entities.domains.Coupon;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniProfile;

import timber.log.Timber;

public class CouponTranDBHelper {
    /**
     * Mutates the passed transaction, which ends with the gift id, used set to true and a fresh
     * usedAt.
     */
    public static void updateTransactionWithGift(String couponTransactionId,
                                                 CouponTransaction transaction,
                                                 String giftId,
                                                 DatabaseReference.CompletionListener listener) {
        transaction.setGiftId(giftId);
        updateTransactionUsed(couponTransactionId, transaction, listener);
    }

    /**
     * Example: id "c7" holding a transaction gets the video id, used true and the current time
     * written back. An empty node reports an error with ref coupon_transactions/c7 and writes
     * nothing.
     */
    public static void updateTransactionWithVideo(String couponTransactionId,
                                                  String videoId,
                                                  @NonNull DatabaseReference.CompletionListener listener) {
        DatabaseReference tranRef = getRootRef().child(couponTransactionId);
        tranRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                CouponTransaction tran = dataSnapshot.getValue(CouponTransaction.class);
                if (null != tran) {
                    updateTransactionWithVideo(couponTransactionId, tran, videoId, listener);
                } else {
                    listener.onComplete(DatabaseError.fromException(new Exception("CouponTransaction is not exist")),
                            tranRef);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onComplete(databaseError, tranRef);
            }
        });
    }

    public static void updateTransactionWithVideo(String couponTransactionId,
                                                  CouponTransaction transaction,
                                                  String videoId,
                                                  @NonNull DatabaseReference.CompletionListener listener) {
        transaction.setVideoId(videoId);
        updateTransactionUsed(couponTransactionId, transaction, listener);
    }

    private static void updateTransactionUsed(String couponTransactionId,
                                              CouponTransaction transaction,
                                              DatabaseReference.CompletionListener listener) {
        // Both the gift and the video path pass through here, so each such write also stores used
        // true and the time of the update.
        transaction.setUsed(true);
        transaction.setUsedAt(DateTimeUtil.getCurrentUnixEpoch());
        DatabaseReference tranRef = getRootRef().child(couponTransactionId);
        // setValue overwrites the whole node with the object, so fields the object lacks are
        // removed.
        tranRef.setValue(transaction, listener);
    }

    /**
     * Matches by the child path MiniProfile.PATH; getCouponTransByUser builds the same query.
     */
    public static Query getCouponTransByProfileQuery(String profileUid) {
        return getRootRef()
                .orderByChild(MiniProfile.PATH)
                .equalTo(profileUid);
    }

    /**
     * coupon/id is a nested child, so the match is on the id inside each transaction's coupon
     * object.
     */
    public static Query getCouponTransactionByCouponId(String couponId) {
        return getRootRef()
                .orderByChild("coupon/id")
                .equalTo(couponId);
    }

    public static Query getCouponTransByUser(String profileUid) {
        return getRootRef().orderByChild(MiniProfile.PATH).equalTo(profileUid);
    }

    public static void addCoupon(MiniProfile action_user, String sku, Coupon coupon,
                                 DatabaseReference.CompletionListener listener) {
        CouponTransaction tran = new CouponTransaction(action_user,
                sku,
                coupon.getCode(),
                coupon.getProductType(),
                coupon.getExpiredDate());

        DatabaseReference curRef = getRootRef().push();
        Timber.d("addCoupon: %s to path: %s", tran, curRef.toString());

        curRef.setValue(tran, listener);
    }

    private static DatabaseReference getRootRef() {
        return FirebaseDatabase.getInstance().getReference()
                .child("coupon_transactions");
    }
}
