/*
 * Checks which source pays for an upload. UploadPaymentPresenter reads the profile's contest, the
 * stage's billing product, the user's coupon transactions and the billing transactions. When
 * Upload is pressed, it hands requestStartUploading the first source that applies. Each test fills
 * the database, then pay writes a running contest with mStage as stage_begin, starts the presenter
 * and presses Upload. mRequested and mReady record what the fake view received. When nothing
 * applies, a test purchase must be made before the upload is requested.
 */
package com.velraria.app.presenters.upload.payment;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.velraria.app.TestSupport;
import com.velraria.app.ui.main.BillingProvider;
import com.velraria.entities.domains.BillingProduct;
import com.velraria.entities.domains.BillingTransaction;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniBillingProduct;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How an upload is paid: a free stage, else the user's first unused active upload coupon, else an
 * unlinked paid transaction of the stage's product, else a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPaymentRulesTest {

    /**
     * An expiry and end time far beyond the present; Long.MAX_VALUE / 2000 stays positive even
     * when multiplied by 1000.
     */
    private static final long FUTURE = Long.MAX_VALUE / 2000;

    /**
     * Each test sets flags on this stage before pay stores it as the contest's stage_begin.
     */
    private final ContestStage mStage = new ContestStage();
    private BillingProvider mBillingProvider;
    private boolean mReady;
    private UploadPaymentInfo mRequested;

    /**
     * Only readiness and the requested payment info are kept; all other view callbacks do nothing.
     */
    private final UploadPaymentContract.View mView = new UploadPaymentContract.View() {
        public BillingProvider getBillingProvider() { return mBillingProvider; }
        public void showContestInfo(String contestName, int typeStringResId) { }
        public void toggleProgress(boolean show) { }
        public void showUploadFees(String uploadFees) { }
        public void showFreeUpload() { }
        public void showBillingInfo(boolean isShown, String billingTranId) { }
        public void toggleCouponSection(boolean isShown, String couponCode) { }
        public void toggleBillingSection(boolean isShown) { }
        public void onUploadStateChanged(boolean uploadState) { mReady = uploadState; }
        public void close() { }
        public void requestStartUploading(UploadPaymentInfo paymentInfo) { mRequested = paymentInfo; }
    };

    @Before
    public void setUp() {
        TestSupport.reset("u1");
        // BillingProvider is built on a plain activity that has been set up.
        mBillingProvider = new BillingProvider(Robolectric.buildActivity(Activity.class).setup().get());
        Profile profile = new Profile();
        profile.setContestUid("c1");
        put("profiles/u1", profile);
        BillingProduct product = new BillingProduct();
        product.setName("Upload fee");
        // UPLOAD_VIDEO and sku.upload tie this product to the coupons, transactions and test
        // purchase below.
        product.setProductType("UPLOAD_VIDEO");
        product.setAndroidInAppSku("sku.upload");
        put("billing_products/bp1", product);
        // The stage names bp1 as its product, and its end time lies far in the future.
        mStage.setBillingProductId("bp1");
        mStage.setEndTime(FUTURE);
    }

    /** Opens the payment step on the running contest and presses Upload. */
    private UploadPaymentInfo pay(UploadPaymentPresenter presenter) {
        Contest contest = new Contest();
        // Status 1 with mStage as stage_begin gives the contest the presenter reads at start.
        contest.setCurrentStatus(1);
        contest.setStageBegin(mStage);
        put("contests_v2/c1", contest);
        presenter.onCreate(mView);
        presenter.start();
        // Lets the presenter's reads complete before Upload is pressed. mRequested stays null
        // unless a payment source was found.
        idle();
        presenter.onFabUploadClicked();
        return mRequested;
    }

    private static void coupon(String key, String owner, String type, long expiry, boolean used) {
        // The key also forms the coupon id cp-<key> and the code CODE-<key>.
        CouponTransaction coupon = new CouponTransaction(new MiniProfile(owner, null, null), "cp-" + key, "CODE-" + key,
                type, expiry);
        coupon.setUsed(used);
        put("coupon_transactions/" + key, coupon);
    }

    /**
     * A billing transaction for the given product and type, linked to videoId or left unlinked
     * when it is null.
     */
    private static void transaction(String key, String product, String type, String videoId) {
        BillingTransaction transaction = new BillingTransaction();
        transaction.setBillingProduct(new MiniBillingProduct(product, type));
        transaction.setVideoId(videoId);
        put("billing_transactions/" + key, transaction);
    }

    @Test
    public void aFreeStageIsFreeEvenWithACoupon() {
        mStage.setFreeUpload(true);
        coupon("ok", "u1", "UPLOAD_VIDEO", FUTURE, false);

        UploadPaymentInfo info = pay(new UploadPaymentPresenter());

        // A free stage wins over a valid coupon, so no coupon transaction id is given.
        assertEquals(UploadPaymentInfo.STATE_FREE, info.getState());
        assertNull(info.getCouponTranId());
        assertEquals("c1", info.getMiniContest().getUid());
        assertEquals("u1", info.getMiniProfile().getUid());
        assertEquals("stage_begin", info.getStageKey());
    }

    @Test
    public void theFirstUnusedActiveUploadCouponOfTheUserPays() {
        // Only e-ok qualifies: a-used is used, b-expired expired at 1, c-gift has another type and
        // d-other belongs to u2. The coupon is also chosen over the unlinked transaction t1.
        coupon("a-used", "u1", "UPLOAD_VIDEO", FUTURE, true);
        coupon("b-expired", "u1", "UPLOAD_VIDEO", 1, false);
        coupon("c-gift", "u1", "SEND_GIFT", FUTURE, false);
        coupon("d-other", "u2", "UPLOAD_VIDEO", FUTURE, false);
        coupon("e-ok", "u1", "UPLOAD_VIDEO", FUTURE, false);
        transaction("t1", "bp1", "UPLOAD_VIDEO", null);

        UploadPaymentInfo info = pay(new UploadPaymentPresenter());

        assertEquals(UploadPaymentInfo.STATE_COUPON_USED, info.getState());
        assertEquals("e-ok", info.getCouponTranId());
    }

    @Test
    public void elseAnUnlinkedPaidTransactionOfTheProductPays() {
        // Only d-free qualifies: a-linked already has a video, b-other is another product and
        // c-gift has another type.
        transaction("a-linked", "bp1", "UPLOAD_VIDEO", "v1");
        transaction("b-other", "bp2", "UPLOAD_VIDEO", null);
        transaction("c-gift", "bp1", "SEND_GIFT", null);
        transaction("d-free", "bp1", "UPLOAD_VIDEO", null);

        UploadPaymentInfo info = pay(new UploadPaymentPresenter());

        assertEquals(UploadPaymentInfo.STATE_IN_APP_BILLING, info.getState());
        assertEquals("d-free", info.getBillingTranId());
    }

    @Test
    public void elseBillingAnswersUnpaidUntilAPurchaseSucceeds() {
        UploadPaymentPresenter presenter = new UploadPaymentPresenter();

        // With no coupon or transaction, pressing Upload requests nothing and the view is told
        // uploading is off.
        assertNull(pay(presenter));
        assertFalse(mReady);

        // The billing client returns this purchase for sku.upload. Paying, then idling, saves it
        // as a billing transaction for contest c1, which the next press of Upload uses.
        BillingClient.setTestPurchase(new Purchase("order-1", "sku.upload", 1L, "token-1"));
        presenter.onBtnPayClicked();
        idle();
        presenter.onFabUploadClicked();

        assertTrue(mReady);
        assertEquals(UploadPaymentInfo.STATE_IN_APP_BILLING, mRequested.getState());
        BillingTransaction paid = read("billing_transactions/" + mRequested.getBillingTranId())
                .getValue(BillingTransaction.class);
        assertEquals("order-1", paid.getInAppPurchase().getOrderId());
        assertEquals("c1", paid.getContestId());
    }
}
