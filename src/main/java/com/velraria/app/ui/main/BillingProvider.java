/*
 * Wraps a Play Billing client for one-time (INAPP) purchases launched from an activity. The
 * constructor builds the client and starts the connection; startPurchasing caches the SKU and
 * callback and launches the flow, and the result arrives in onPurchasesUpdated, which consumes
 * matching purchases, reports them to the callback as InAppPurchase objects and clears the cached
 * state. When the flow reports the item already owned, matching purchases from history are
 * consumed and, on success, the purchase is retried with the cached SKU and callback. After
 * release, startPurchasing returns false and no new connection is started.
 */
package com.velraria.app.ui.main;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velraria.entities.domains.InAppPurchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class BillingProvider implements PurchasesUpdatedListener {

    /**
     * Set to null by endBillingConnection; resumeBillingConnection returns early on null, so no
     * reconnect happens after release.
     */
    private BillingClient mBillingClient;

    private Activity mActivity;

    /**
     * True from construction until release; startPurchasing and consumePreviousPurchase check it
     * before touching the client.
     */
    private boolean mIsRunning;

    /**
     * SKU and callback of the purchase in progress; isPurchasingProcess needs both set, and
     * finishPurchasingProcess clears both.
     */
    private String mCachedSku;

    private BillingPurchaseCallback mPurchaseCallback;

    public BillingProvider(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .build();
        // The connection result is only logged; startPurchasing does not wait for setup to finish.
        resumeBillingConnection();
        mIsRunning = true;
    }

    public void release() {
        mIsRunning = false;
        endBillingConnection();
    }

    private void endBillingConnection() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    private void resumeBillingConnection() {
        if (mBillingClient == null) {
            return;
        }
        // On disconnect the listener restarts the connection itself, so it keeps reconnecting
        // until release nulls mBillingClient.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Timber.d("success connecting to Play Billing");
                } else {
                    Timber.w("Error connect to Play Billing, code %d", responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Timber.d("onBillingServiceDisconnected, try reconnecting");
                resumeBillingConnection();
            }
        });
    }

    /**
     * Returns true only when the flow launched with OK. ITEM_ALREADY_OWNED returns false at once
     * but starts an async consume that may relaunch the flow with the same SKU and callback; any
     * other code, or a released provider, returns false.
     */
    public boolean startPurchasing(String sku, BillingPurchaseCallback billingPurchaseCallback) {
        Timber.d("startPurchasing: %s with status: %s", sku, isRunning());
        if (isRunning()) {
            // Cached before the launch because onPurchasesUpdated and consumeProduct read these
            // fields when the result comes back.
            mCachedSku = sku;
            mPurchaseCallback = billingPurchaseCallback;
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(sku)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            int response = mBillingClient.launchBillingFlow(mActivity, flowParams);
            Timber.d("launchBillingFlow response code: %d", response);
            if (response == BillingClient.BillingResponse.OK) {
                return true;
            } else if (response == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                Timber.d("Item is already owned by not consuming. Ensure consume this");
                consumePreviousPurchase(sku);
            }
        } else {
            Timber.w("Billing is not available");
        }
        return false;
    }

    private void consumePreviousPurchase(String sku) {
        if (!isRunning()) {
            return;
        }
        // Consumes every history entry with this SKU; a non-OK response or null list does nothing
        // more and leaves the cached SKU and callback set.
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (responseCode, purchases) -> {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(sku)) {
                        consumeProduct(purchase.getPurchaseToken());
                    }
                }
            }
        });
    }

    private void consumeProduct(String purchaseToken) {
        // On success the purchase is relaunched only if SKU and callback are still cached; after a
        // normal purchase onPurchasesUpdated has already cleared them, so no retry follows. On
        // failure the callback, if still set, gets the error code with a null list, and the cached
        // state is cleared.
        mBillingClient.consumeAsync(purchaseToken, (responseCode, purchaseToken1) -> {
            if (responseCode == BillingClient.BillingResponse.OK) {
                Timber.d("success consuming product");
                if (isPurchasingProcess()) {
                    startPurchasing(mCachedSku, mPurchaseCallback);
                }
            } else {
                Timber.e("Error consuming product");
                if (isPurchasingProcess()) {
                    mPurchaseCallback.onPurchasesUpdated(responseCode, null);
                }
                finishPurchasingProcess();
            }
        });
    }

    private boolean isPurchasingProcess() {
        return hasCachedSku() && hasPurchaseCallback();
    }

    private boolean hasPurchaseCallback() {
        return mPurchaseCallback != null;
    }

    /**
     * isNotBlank treats null, empty and whitespace-only SKUs as absent.
     */
    private boolean hasCachedSku() {
        return StringUtils.isNotBlank(mCachedSku);
    }

    private void finishPurchasingProcess() {
        mCachedSku = null;
        mPurchaseCallback = null;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // The SKU is taken and cleared first so only purchases of the requested SKU are consumed
        // and reported; with no cached SKU the value is null and equals is false for every
        // purchase.
        final String sku = getCachedSkuAndClear();
        Timber.d("onPurchasesUpdated: %d", responseCode);
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(sku)) {
                    consumeSuccessPurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Timber.w("BillingClient.BillingResponse.USER_CANCELED");
        } else {
            Timber.w("other error codes");
        }

        // The callback hears every outcome, including cancel and errors; the list is null when
        // purchases is null and may be empty when none match.
        if (mPurchaseCallback != null) {
            mPurchaseCallback.onPurchasesUpdated(responseCode, toListInAppPurchase(sku, purchases));
        }
        finishPurchasingProcess();
    }

    private String getCachedSkuAndClear() {
        final String sku = mCachedSku;
        mCachedSku = null;
        return sku;
    }

    private void consumeSuccessPurchase(Purchase purchase) {
        if (purchase != null) {
            consumeProduct(purchase.getPurchaseToken());
        }
    }

    /**
     * Example: purchases for SKUs a, b, a with sku a give two InAppPurchase entries; null
     * purchases give null rather than an empty list.
     */
    private List<InAppPurchase> toListInAppPurchase(String sku, List<Purchase> purchases) {
        if (purchases != null) {
            List<InAppPurchase> inAppPurchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(sku)) {
                    inAppPurchases.add(
                            new InAppPurchase(
                                    purchase.getOrderId(),
                                    purchase.getPurchaseTime(),
                                    purchase.getPurchaseToken(),
                                    purchase.getSku()
                            )
                    );
                }
            }
            return inAppPurchases;
        }
        return null;
    }

    /**
     * Receives the raw billing response code and the matching purchases, or null on the error
     * paths.
     */
    public interface BillingPurchaseCallback {
        void onPurchasesUpdated(int responseCode, @Nullable List<InAppPurchase> purchases);
    }
}
