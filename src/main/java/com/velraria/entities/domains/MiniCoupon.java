/*
 * Compact copy of a coupon, holding its id, code, product type and expiry time, which
 * CouponTransaction embeds and queries for activity.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.util.Calendar;

public class MiniCoupon {
    private String mId;
    private String mCode;
    private String mProductType;
    private long mExpiredDate;

    public MiniCoupon() {
    }

    public MiniCoupon(String id, String code,
                      String productType,
                      long expiredDate) {
        this.mId = id;
        this.mCode = code;
        this.mProductType = productType;
        this.mExpiredDate = expiredDate;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    @PropertyName("product_type")
    public String getProductType() {
        return mProductType;
    }

    @PropertyName("product_type")
    public void setProductType(String productType) {
        this.mProductType = productType;
    }

    @PropertyName("expired_date")
    public long getExpiredDate() {
        return mExpiredDate;
    }

    @PropertyName("expired_date")
    public void setExpiredDate(long expiredDate) {
        this.mExpiredDate = expiredDate;
    }

    @Exclude
    public boolean isActive() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        return getExpiredDate() * 1000 >= timeInMillis;
    }
}
