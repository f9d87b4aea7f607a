/*
 * Stand-in for Play Billing 1.x (billing service): connects and answers unpaid. A purchase flow
 * ends as USER_CANCELED and the history is empty, unless a test calls setTestPurchase(purchase):
 * the next flow for that purchase's SKU then succeeds with it, and the SKU stays owned until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static Purchase sTestPurchase;
    private static final List<Purchase> sOwned = new ArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    /** For tests only: the next purchase flow for this purchase's SKU succeeds with it. */
    public static void setTestPurchase(Purchase purchase) {
        sTestPurchase = purchase;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here, unlike Play Billing, which uses it to reach the billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always succeeds on the main looper, and onBillingServiceDisconnected is never called,
        // unlike Play Billing.
        mMainHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * No purchase screen is shown and the activity is ignored, unlike Play Billing.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        for (Purchase owned : sOwned) {
            if (owned.getSku().equals(params.getSku())) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        final Purchase purchase = sTestPurchase;
        if (purchase != null && purchase.getSku().equals(params.getSku())) {
            sTestPurchase = null;
            sOwned.add(purchase);
            mMainHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        } else {
            mMainHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored here, unlike Play Billing, which returns only purchases of that type.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        final List<Purchase> history = new ArrayList<>(sOwned);
        mMainHandler.post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, history));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        for (int i = sOwned.size() - 1; i >= 0; i--) {
            if (sOwned.get(i).getPurchaseToken().equals(purchaseToken)) {
                sOwned.remove(i);
            }
        }
        mMainHandler.post(() -> listener.onConsumeResponse(BillingResponse.OK, purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public static class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }
}
