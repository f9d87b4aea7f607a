/*
 * Models a user's claim on one coupon, stored through Firebase Realtime Database. It embeds the
 * owner as a MiniProfile and the coupon as a MiniCoupon, and records when the claim was created,
 * whether and when it was used, and which video, gift or contest consumed it. Annotated accessors
 * fix the stored key names. The @Exclude methods derive state from the embedded coupon and are
 * never written back. Activity combines the coupon's own expiry check with the used flag, and the
 * display status is built on top of that.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

public class CouponTransaction {
    /**
     * Relative path from a transaction node to its coupon's id: the coupon is stored under
     * "coupon", derived from getCoupon, and its id under "id", derived from MiniCoupon.getId.
     */
    public static final String COUPON_ID_PATH = "coupon/id";
    private MiniProfile mProfile;

    private long createdAt;
    private boolean isUsed;
    private long usedAt;
    private String videoId;
    private String giftId;
    private String contestId;
    private MiniCoupon mCoupon;

    /**
     * Firebase runs this no-argument constructor before applying stored values, so these defaults
     * survive only for fields the stored record lacks; a new transaction starts unused, stamped
     * with the current time.
     */
    public CouponTransaction() {
        this.setCreatedAt(DateTimeUtil.getCurrentUnixEpoch());
        this.setUsed(false);
    }

    public CouponTransaction(MiniProfile profile, String uid, String code,
                             String productType,
                             long expiredDate) {
        // Delegates first so the creation time and unused flag are set before the coupon is
        // attached.
        this();
        mProfile = profile;
        mCoupon = new MiniCoupon(uid, code, productType, expiredDate);
    }

    public MiniProfile getProfile() {
        return mProfile;
    }

    public void setProfile(MiniProfile profile) {
        this.mProfile = profile;
    }

    @PropertyName("created_at")
    public long getCreatedAt() {
        return createdAt;
    }

    @PropertyName("created_at")
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @PropertyName("is_used")
    public boolean isUsed() {
        return isUsed;
    }

    @PropertyName("is_used")
    public void setUsed(boolean used) {
        isUsed = used;
    }

    @PropertyName("used_at")
    public long getUsedAt() {
        return usedAt;
    }

    @PropertyName("used_at")
    public void setUsedAt(long usedAt) {
        this.usedAt = usedAt;
    }

    @PropertyName("video_id")
    public String getVideoId() {
        return videoId;
    }

    @PropertyName("video_id")
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @PropertyName("gift_id")
    public String getGiftId() {
        return giftId;
    }

    @PropertyName("gift_id")
    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    @PropertyName("contest_id")
    public String getContestId() {
        return contestId;
    }

    @PropertyName("contest_id")
    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    public MiniCoupon getCoupon() {
        return mCoupon;
    }

    public void setCoupon(MiniCoupon coupon) {
        this.mCoupon = coupon;
    }

    @Exclude
    public boolean isActive() {
        return getCoupon() != null && getCoupon().isActive()
                && !isUsed();
    }

    @Exclude
    public boolean isGiftCoupon() {
        return getCoupon() != null &&
                ProductTypeConstants.SEND_GIFT.equals(getCoupon().getProductType());
    }

    @Exclude
    public boolean isVideoCoupon() {
        return getCoupon() != null &&
                ProductTypeConstants.UPLOAD_VIDEO.equals(getCoupon().getProductType());
    }

    @Exclude
    public String getCouponId() {
        return getCoupon() != null ? getCoupon().getId() : null;
    }

    @Exclude
    public String getCouponCode() {
        return getCoupon() != null ? getCoupon().getCode() : null;
    }

    private static final String STATUS_USED = "USED";

    @Exclude
    public String getFormattedStatus() {
        String status = "EXPIRED";
        if (isActive()) {
            status = "ACTIVE";
        } else if (isUsed()) {
            status = "USED";
        }
        return status;
    }

    @Override
    public String toString() {
        return "CouponTransaction{" +
                "mProfile=" + mProfile +
                ", createdAt=" + createdAt +
                ", isUsed=" + isUsed +
                ", usedAt=" + usedAt +
                ", videoId='" + videoId + '\'' +
                ", giftId='" + giftId + '\'' +
                ", contestId='" + contestId + '\'' +
                ", mCoupon=" + mCoupon +
                '}';
    }
}
