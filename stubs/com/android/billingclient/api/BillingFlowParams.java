/* Stand-in for Play Billing 1.x (billing service): the SKU and type of one purchase flow. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String mSku;
    private String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, unlike Play Billing, where getSku is public.
     */
    String getSku() {
        return mSku;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
