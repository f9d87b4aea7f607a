/* Stand-in for Play Billing 1.x (billing service): told when a purchase is consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
