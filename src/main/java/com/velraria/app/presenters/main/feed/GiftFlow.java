/*
 * Sends a gift to a contest video by trying four sources in order: a free gift left in the stage
 * allowance, an unused active gift coupon of the sender, a paid gift billing transaction that has
 * no gift linked yet, and finally a new in-app purchase. Each step is a one-shot database read,
 * and its callback either submits the gift or hands over to the next step, so control moves
 * through chained asynchronous listeners rather than return values. The coupon branch pauses: it
 * caches the coupon, asks the listener to confirm, and continues only when resumeFromCouponConfirm
 * is called. Every branch that succeeds writes the gift, then links the coupon or billing
 * transaction to the new gift key, then notifies the listener, logs success and drops the
 * listener. Failures are only logged, which leaves the flow stopped without any listener callback.
 */
package com.velraria.app.presenters.main.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.models.Callback;
import com.velraria.app.models.analytics.EventParams;
import com.velraria.app.models.analytics.EventProvider;
import com.velraria.app.models.db.BillingProductDBHelper;
import com.velraria.app.models.db.BillingTransactionDBHelper;
import com.velraria.app.models.db.CouponTranDBHelper;
import com.velraria.app.models.db.GiftDBHelper;
import com.velraria.app.ui.main.BillingProvider;
import com.velraria.entities.domains.BillingProduct;
import com.velraria.entities.domains.BillingTransaction;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.Gift;
import com.velraria.entities.domains.InAppPurchase;
import com.velraria.entities.domains.MiniBillingProduct;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class GiftFlow {

    public interface GiftFlowListener {
        void onGiftSentSuccess(String ownerName);
        void onConfirmCouponUsage(String couponCode);
    }

    /**
     * Set by start and nulled by clean. While it is null, the coupon branch stops and the success
     * notice is skipped.
     */
    private GiftFlowListener mGiftFlowListener;

    private BillingProvider mBillingProvider;
    private String mVideoId;
    private Video mVideo;
    private String mProfileId;
    private Profile mProfile;
    private String mContestId;
    private Contest mContest;

    /**
     * Holds the coupon picked by processWithCoupon while the user confirms.
     * resumeFromCouponConfirm reads these two fields once and clears them.
     */
    private String mCachedCouponTransactionId;
    private CouponTransaction mCachedCouponTransaction;

    /**
     * start dereferences videoObj and contestObj, so they must be non-null. A null profileObj
     * makes createGift return null, and then no gift is written on any branch.
     */
    public static GiftFlow create(BillingProvider billingProvider, String profileId, Profile profileObj,
        String contestId, Contest contestObj,
        String videoId, Video videoObj) {
        return new GiftFlow(billingProvider, profileId, profileObj, contestId, contestObj, videoId, videoObj);
    }

    private GiftFlow(BillingProvider billingProvider, String profileId, Profile profileObj,
            String contestId, Contest contestObj,
            String videoId, Video videoObj) {

        mBillingProvider = billingProvider;
        mProfileId = profileId;
        mProfile = profileObj;
        mContestId = contestId;
        mContest = contestObj;
        mVideoId = videoId;
        mVideo = videoObj;
    }

    /**
     * The listener is stored before checkFreeGift runs, because every later step reaches it from
     * asynchronous callbacks.
     */
    public void start(GiftFlowListener listener) {
        mGiftFlowListener = listener;

        Timber.d("start sending gift: %s with stage: %s",
                mVideoId,
                getContestStageKey());

        logEventGiftFlowStarted();
        checkFreeGift();
    }

    /**
     * The contest uid comes from the video's contest and not from the contestId argument.
     * submitGift uses it as the write location.
     */
    private String getContestId() {
        return mVideo != null ? mVideo.getContest().getUid() : null;
    }

    private String getVideoOwnerName() {
        return mVideo != null ? mVideo.getProfile().getName() : null;
    }

    private String getContestStageKey() {
        return mVideo != null ? mVideo.getContestStageKey() : null;
    }

    private void checkFreeGift() {
        // Reads this profile's gifts for the video's contest and current stage. keepSynced keeps
        // the query's local cache in step with the server, so the count reflects recent sends.
        Query query = GiftDBHelper.countFreeGiftsForContestStage(mProfileId, mVideo.getContest().getUid(), getContestStageKey());
        query.keepSynced(true);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only gifts flagged as free count toward the allowance. A null map means there
                // are no gifts, and the count stays 0.
                Map<String, Gift> items = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Gift>>() {});
                int count = 0;
                if (items != null) {
                    for (Map.Entry<String, Gift> Entry : items.entrySet()) {
                        if (Entry.getValue().isFreeGift()) {
                            count++;
                        }
                    }
                }

                int countFreeForContest = mContest.getFreeGiftPerStage();

                Timber.d("countFreeGiftsOfContest > count: %d - %d", countFreeForContest, count);

                // For example, with 3 free gifts per stage and 2 already sent, 3 > 2 sends a free
                // gift. Once 3 have been sent, the flow goes on to the coupon check.
                if (countFreeForContest > count) {
                    submitFreeGift(mVideoId, mVideo);
                } else {
                    continueWithCheckingCoupon();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On cancellation the flow simply ends, and the listener never hears back.
                Timber.w(databaseError.toException(), "error counting existing free gift on contest");
            }
        });
    }

    private void continueWithCheckingCoupon() {
        CouponTranDBHelper.getCouponTransByUser(mProfileId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, CouponTransaction> items = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, CouponTransaction>>() {});
                Map.Entry<String, CouponTransaction> validCoupon = null;
                if (items != null) {
                    for (Map.Entry<String, CouponTransaction> Entry : items.entrySet()) {
                        // The first entry that is unused, active and a gift coupon wins. If
                        // several qualify, the map's iteration order decides which one is used.
                        if (!Entry.getValue().isUsed()
                                && Entry.getValue().isActive()
                                && Entry.getValue().isGiftCoupon()) {
                            validCoupon = Entry;
                            Timber.d("getCouponTransByUser: onReportVideoSuccess %s", Entry);
                            break;
                        }
                    }
                }

                // With no usable coupon, the flow falls through to payment.
                if (validCoupon != null) {
                    processWithCoupon(validCoupon.getKey(), validCoupon.getValue());
                } else {
                    processWithPayment();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "error getCouponTransByUser");
            }
        });
    }

    private void processWithPayment() {
        final String billingProductId = mContest.getGiftBillingProductId();
        // A contest without a gift product id ends the flow with only an error log.
        if (StringUtils.isBlank(billingProductId)) {
            Timber.e("Missing Gift Product ID for contest: %s", getContestId());
            return;
        }

        BillingProductDBHelper.getBillingProduct(billingProductId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                BillingProduct billingProduct = null;
                // If the product record is missing, billingProduct stays null and the flow stops
                // without notice.
                if (dataSnapshot.exists()) {
                    billingProduct = dataSnapshot.getValue(BillingProduct.class);
                }

                if (billingProduct != null) {
                    continueWithBillingProduct(billingProductId, billingProduct);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "getBillingProduct");
            }
        });
    }
    private void continueWithBillingProduct(final String billingProductId, final BillingProduct billingProduct) {
        BillingTransactionDBHelper.getTransactionsByBillingProductId(billingProductId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map.Entry<String, BillingTransaction> billingTran = null;
                        if (dataSnapshot.exists()) {
                            Map<String, BillingTransaction> items = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, BillingTransaction>>() {});
                            if (items != null) {
                                // reuse a paid gift transaction that has no gift attached yet
                                for (Map.Entry<String, BillingTransaction> Entry : items.entrySet()) {
                                    // A match is a SEND_GIFT purchase whose giftId is still blank.
                                    // Reusing it sends the gift without charging the user again.
                                    if (StringUtils.equals(Entry.getValue().getBillingProduct().getProductType(),
                                            "SEND_GIFT") && StringUtils.isBlank(Entry.getValue().getGiftId())) {
                                        billingTran = Entry;
                                        break;
                                    }
                                }
                            }
                        }

                        // Only when no such transaction exists does the flow start a new store
                        // purchase.
                        if (billingTran != null) {
                            submitGiftWithExistBillingTran(billingTran.getKey(), billingTran.getValue());
                        } else {
                            continueWithPurchase(billingProductId, billingProduct);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Timber.e(databaseError.toException(), "Error loading transactions by billing product: %s", billingProductId);
                    }
                });
    }

    private void continueWithPurchase(final String billingProductId, final BillingProduct billingProduct) {
        final String androidSKU = billingProduct.getAndroidInAppSku();
        final String productType = billingProduct.getProductType();
        // Without a billing provider, nothing happens and the listener is not called.
        if (mBillingProvider != null) {
            mBillingProvider.startPurchasing(androidSKU, (responseCode, purchases) -> {
                // response code 0 means the purchase succeeded
                if (responseCode == 0 && purchases != null && purchases.size() > 0) {
                    // Only the first returned purchase is recorded, even if the list holds more
                    // than one.
                    onPaymentSuccess(billingProductId, productType, purchases.get(0));
                } else {
                    Timber.w("Error purchase: %s with response: %d", androidSKU, responseCode);
                }
            });
        }
    }

    private void onPaymentSuccess(final String billingProductId, final String productType, final InAppPurchase inAppPurchase) {
        Timber.d("onPaymentSuccess: %s", inAppPurchase);

        MiniBillingProduct miniBillingProduct = new MiniBillingProduct(billingProductId, productType);
        // The new transaction records the contest id, the contest's current stage, the Android
        // platform, a slim product reference (id and type) and the store purchase.
        final BillingTransaction billingTransaction = BillingTransaction.create(mContestId, mContest.getCurrentStageKey(), BillingTransaction.PLATFORM_ANDROID, miniBillingProduct, inAppPurchase);

        // The gift is submitted only after the transaction is stored. The new database key is
        // passed on so the gift and the transaction can point at each other.
        BillingTransactionDBHelper.addBillingTransaction(billingTransaction, (databaseError, databaseReference) -> {
            if (databaseError == null) {
                submitGiftWithExistBillingTran(databaseReference.getKey(), billingTransaction);
            } else {
                Timber.w(databaseError.toException(), "Error adding billing transaction");
            }
        });
    }

    private void processWithCoupon(String couponTransactionId, CouponTransaction couponTransaction) {
        // The coupon is cached only when a listener can confirm it. Otherwise the flow ends here.
        if (mGiftFlowListener != null) {
            mCachedCouponTransactionId = couponTransactionId;
            mCachedCouponTransaction = couponTransaction;

            String couponCode = couponTransaction.getCoupon().getCode();
            mGiftFlowListener.onConfirmCouponUsage(couponCode);
        }
    }

    /**
     * Call this after the user confirms the coupon. The fields are cleared before use, so a second
     * call, or a call with nothing cached, does nothing.
     */
    public void resumeFromCouponConfirm() {
        String couponTransactionId = mCachedCouponTransactionId;
        CouponTransaction couponTransaction = mCachedCouponTransaction;

        mCachedCouponTransactionId = null;
        mCachedCouponTransaction = null;

        if (couponTransaction == null || StringUtils.isBlank(couponTransactionId)) {
            return;
        }

        submitGiftWithCoupon(couponTransactionId, couponTransaction);
    }

    private void submitGiftWithCoupon(String couponTransactionId, CouponTransaction couponTransaction) {
        Timber.d("processWithCoupon");
        // Coupon gifts are marked as not free, so they do not count against the free allowance
        // that checkFreeGift reads.
        final Gift params = createGift(false);
        if (params == null) {
            return;
        }

        // The gift stores the coupon transaction id. After the gift is written, the coupon
        // transaction is updated with the new gift key, which links them both ways.
        params.setCouponTransactionId(couponTransactionId);

        submitGift(params, giftId -> CouponTranDBHelper.updateTransactionWithGift(
                couponTransactionId, couponTransaction, giftId, (databaseError, databaseReference) -> {
            if (databaseError == null) {
                Timber.d("success updating coupon for gift");
            } else {
                Timber.w(databaseError.toException(), "error updating coupon");
            }

            // the gift is already sent, so finish even if the update failed
            onGiftSentSuccess();
        }));
    }

    /**
     * Used both for a reused paid transaction and for one just created by onPaymentSuccess. The
     * gift stores the billing transaction id, and the transaction then gets the gift key.
     */
    private void submitGiftWithExistBillingTran(String billingTranId, BillingTransaction billingTransaction) {
        final Gift params = createGift(false);
        if (params == null) {
            return;
        }

        params.setBillingTransactionId(billingTranId);
        submitGift(params, giftId -> BillingTransactionDBHelper.updateTransactionWithGift(billingTranId, billingTransaction, giftId, ((databaseError, databaseReference) -> {
            if (databaseError == null) {
                Timber.d("success updating coupon for gift");
            } else {
                Timber.w(databaseError.toException(), "error updateTransactionWithGift");
            }

            // the gift is already sent, so finish even if the update failed
            onGiftSentSuccess();
        })));
    }

    /**
     * Free gifts carry no transaction link, so success is reported right after the gift is
     * written.
     */
    private void submitFreeGift(String videoId, Video video) {
        Timber.d("submitFreeGift: %s with stage: %S", videoId, video.getContestStageKey());
        final Gift params = createGift(true);
        if (params == null) {
            return;
        }

        submitGift(params, giftId -> onGiftSentSuccess());
    }

    /**
     * The gift is written under the contest and stage taken from the video. onSuccess receives the
     * generated gift key, and on a write error it never runs, so the listener is not notified.
     */
    private void submitGift(Gift params, Callback<String> onSuccess) {
        GiftDBHelper.sendNewGift(getContestId(), getContestStageKey(), params, (databaseError, databaseReference) -> {
            if (databaseError == null) {
                if (onSuccess != null) {
                    onSuccess.onChanged(databaseReference.getKey());
                }
            } else {
                Timber.e(databaseError.toException(), "Error sendNewGift");
            }
        });
    }

    /**
     * The listener is notified before clean drops it. Any callback that arrives after this finds
     * no listener and sends no further notices.
     */
    private void onGiftSentSuccess() {
        if (mGiftFlowListener != null) {
            mGiftFlowListener.onGiftSentSuccess(getVideoOwnerName());
        }
        logEventGiftFlowSuccess();
        clean();
    }

    private void logEventGiftFlowSuccess() {
        Bundle b = new Bundle();
        b.putString(EventParams.PARAM_VIDEO_ID, mVideoId);
        b.putBoolean(EventParams.PARAM_PROCESS_RESULT, true);
        logEvent("gift_flow_success", b);
    }

    private void logEventGiftFlowStarted() {
        Bundle b = new Bundle();
        b.putString(EventParams.PARAM_VIDEO_ID, mVideoId);
        logEvent("gift_flow_started", b);
    }

    private void logEvent(String eventName, Bundle bundle) {
        EventProvider.getInstance().logEvent(eventName, bundle);
    }

    /**
     * Returns null when no sender profile is loaded. Otherwise it builds the gift from the video
     * id, the sender's profile id and the profile's device id, and sets the free flag.
     */
    private Gift createGift(boolean isFree) {
        Gift params = null;
        if (mProfile != null) {
            params = new Gift(mVideoId, mProfileId, mProfile.getDeviceId());
        }
        if (params != null) {
            params.setFreeGift(isFree);
        }
        return params;
    }

    /**
     * Only the listener is released. Database writes already in progress still finish, but they
     * can no longer report back.
     */
    public void clean() {
        mGiftFlowListener = null;
    }
}
