/* Stand-in for Play Billing 1.x (billing service): one purchase; tests make one for BillingClient.setTestPurchase. */
package com.android.billingclient.api;

public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final String mPurchaseToken;

    /**
     * Built from fields here, whereas Play Billing builds a Purchase from purchase JSON and a
     * signature.
     */
    public Purchase(String orderId, String sku, long purchaseTime, String purchaseToken) {
        mOrderId = orderId;
        mSku = sku;
        mPurchaseTime = purchaseTime;
        mPurchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
