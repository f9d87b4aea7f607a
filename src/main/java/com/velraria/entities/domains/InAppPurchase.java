/*
 * Maps one store purchase to database keys. The annotated getter and setter pairs give the
 * snake_case names order_id, purchase_time and purchase_token, while sku keeps its getter-derived
 * name. It does not extend BaseEntity, so it has no created_at.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

/**
 * The store's record of one purchase, kept inside a BillingTransaction.
 */
public class InAppPurchase {
    private String mOrderId;
    private long mPurchaseTime;
    private String mPurchaseToken;
    private String mSku;

    /**
     * The empty constructor lets the database create the object before calling the setters.
     */
    public InAppPurchase() {
    }

    public InAppPurchase(String orderId, long purchaseTime, String purchaseToken, String sku) {
        mOrderId = orderId;
        mPurchaseTime = purchaseTime;
        mPurchaseToken = purchaseToken;
        mSku = sku;
    }

    /**
     * The getter and setter carry the same annotation so that writing and reading use one key.
     */
    @PropertyName("order_id")
    public String getOrderId() {
        return mOrderId;
    }

    @PropertyName("order_id")
    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @PropertyName("purchase_time")
    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    @PropertyName("purchase_time")
    public void setPurchaseTime(long purchaseTime) {
        mPurchaseTime = purchaseTime;
    }

    @PropertyName("purchase_token")
    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    @PropertyName("purchase_token")
    public void setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }
}
