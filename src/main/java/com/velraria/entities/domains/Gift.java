/*
 * Records one gift sent to a video, stored through Firebase Realtime Database: which video and
 * profile it involves, the device it came from, whether it was free, and which coupon or billing
 * transaction paid for it. It is a plain holder, and nothing in it ties the free flag to which
 * transaction id is filled in.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class Gift extends BaseEntity {
    /**
     * These equal the keys written by getProfileId and getVideoId, so other code can name those
     * stored children without repeating the literals.
     */
    public static final String COL_PROFILE_ID = "profile_id";
    public static final String COL_VIDEO_ID = "video_id";

    private String mVideoId;
    private String mProfileId;
    private String couponTransactionId;
    private String billingTransactionId;
    private boolean isFreeGift;
    private String deviceId;

    private static final String COL_IS_FREE_GIFT = "is_free_gift";

    /**
     * Firebase needs this empty constructor to build the object before filling its fields from
     * stored data.
     */
    public Gift() {

    }

    /**
     * Leaves the free flag false and both transaction ids null until their setters are called.
     */
    public Gift(String videoId, String profileId, String deviceId) {
        this.mVideoId = videoId;
        this.mProfileId = profileId;
        this.deviceId = deviceId;
    }

    @PropertyName("video_id")
    public String getVideoId() {
        return mVideoId;
    }

    @PropertyName("video_id")
    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    @PropertyName("profile_id")
    public String getProfileId() {
        return mProfileId;
    }

    @PropertyName("profile_id")
    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    @PropertyName("is_free_gift")
    public boolean isFreeGift() {
        return isFreeGift;
    }

    @PropertyName("is_free_gift")
    public void setFreeGift(boolean freeGift) {
        isFreeGift = freeGift;
    }

    @PropertyName("coupon_transaction_id")
    public String getCouponTransactionId() {
        return couponTransactionId;
    }

    @PropertyName("coupon_transaction_id")
    public void setCouponTransactionId(String couponTransactionId) {
        this.couponTransactionId = couponTransactionId;
    }

    @PropertyName("billing_transaction_id")
    public String getBillingTransactionId() {
        return billingTransactionId;
    }

    @PropertyName("billing_transaction_id")
    public void setBillingTransactionId(String billingTransactionId) {
        this.billingTransactionId = billingTransactionId;
    }

    @PropertyName("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @PropertyName("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
