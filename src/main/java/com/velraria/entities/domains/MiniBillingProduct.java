/*
 * Small embeddable record of a billing product's id and product type, stored through Firebase
 * Realtime Database; the id goes under "id", derived from the getter, and the type under
 * "product_type".
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class MiniBillingProduct {
    private String mId;
    private String mProductType;

    public MiniBillingProduct() {
    }

    public MiniBillingProduct(String id, String productType) {
        this.mId = id;
        this.mProductType = productType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @PropertyName("product_type")
    public String getProductType() {
        return mProductType;
    }

    @PropertyName("product_type")
    public void setProductType(String productType) {
        this.mProductType = productType;
    }
}
