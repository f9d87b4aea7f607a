/*
 * Describes how an upload is paid for and which profile, contest and stage it belongs to, and
 * passes between components as a Parcelable. The state constant selects the payment mode. Each
 * paid mode's check pairs that state with its own transaction id, while free needs none. isValid()
 * combines those checks with a non-blank stage key and a present profile and contest.
 */
package com.velraria.app.presenters.upload.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;

import org.apache.commons.lang3.StringUtils;

public class UploadPaymentInfo implements Parcelable {

    /**
     * Free upload
     */
    public static final int STATE_FREE = 0;
    /**
     * Paid with a coupon
     */
    public static final int STATE_COUPON_USED = 1;
    /**
     * Paid through in-app billing
     */
    public static final int STATE_IN_APP_BILLING = 2;

    /**
     * Holds one of the STATE_ constants; any other value makes all three mode checks, and so
     * isValid(), return false.
     */
    private int mState;

    private String mCouponTranId;

    private String mBillingTranId;

    private MiniProfile mMiniProfile;

    private MiniContest mMiniContest;

    private String mStageKey;

    /**
     * The state is not checked against the transaction ids here; consistency is judged only later
     * by isValid().
     */
    public UploadPaymentInfo(int state, String couponTxnId, String billingTranId,
                             MiniProfile miniProfile, MiniContest miniContest, String stageKey) {
        mState = state;
        mCouponTranId = couponTxnId;
        mBillingTranId = billingTranId;
        mMiniProfile = miniProfile;
        mMiniContest = miniContest;
        mStageKey = stageKey;
    }

    protected UploadPaymentInfo(Parcel in) {
        // The read order must match writeToParcel field for field, or values land in the wrong
        // fields.
        mState = in.readInt();
        mCouponTranId = in.readString();
        mBillingTranId = in.readString();
        mMiniProfile = in.readParcelable(MiniProfile.class.getClassLoader());
        mMiniContest = in.readParcelable(MiniContest.class.getClassLoader());
        mStageKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mState);
        dest.writeString(mCouponTranId);
        dest.writeString(mBillingTranId);
        // Profile and contest are nested Parcelables that may be null, and they are read back with
        // their own class loaders.
        dest.writeParcelable(mMiniProfile, flags);
        dest.writeParcelable(mMiniContest, flags);
        dest.writeString(mStageKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadPaymentInfo> CREATOR = new Creator<UploadPaymentInfo>() {
        @Override
        public UploadPaymentInfo createFromParcel(Parcel in) {
            return new UploadPaymentInfo(in);
        }

        @Override
        public UploadPaymentInfo[] newArray(int size) {
            return new UploadPaymentInfo[size];
        }
    };

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getCouponTranId() {
        return mCouponTranId;
    }

    public void setCouponTranId(String couponTranId) {
        mCouponTranId = couponTranId;
    }

    public String getBillingTranId() {
        return mBillingTranId;
    }

    public void setBillingTranId(String billingTranId) {
        mBillingTranId = billingTranId;
    }

    public MiniProfile getMiniProfile() {
        return mMiniProfile;
    }

    public void setMiniProfile(MiniProfile miniProfile) {
        mMiniProfile = miniProfile;
    }

    public MiniContest getMiniContest() {
        return mMiniContest;
    }

    public void setMiniContest(MiniContest miniContest) {
        mMiniContest = miniContest;
    }

    public String getStageKey() {
        return mStageKey;
    }

    public void setStageKey(String stageKey) {
        mStageKey = stageKey;
    }

    /**
     * Example: state STATE_COUPON_USED with a null coupon id but a non-blank billing id gives
     * false, because each mode looks only at its own id. STATE_FREE passes with both ids null.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(mStageKey) &&
                getMiniProfile() != null &&
                getMiniContest() != null &&
                (isFreeUpload() || isInAppBillingUsed() || isCouponUsed());
    }

    public boolean isCouponUsed() {
        // isNotBlank treats null, empty and whitespace-only ids alike, so "  " does not count as a
        // coupon.
        return getState() == STATE_COUPON_USED &&
                StringUtils.isNotBlank(mCouponTranId);
    }

    public boolean isInAppBillingUsed() {
        return getState() == STATE_IN_APP_BILLING &&
                StringUtils.isNotBlank(mBillingTranId);
    }

    public boolean isFreeUpload() {
        // Unlike the two paid modes, no transaction id is required.
        return mState == STATE_FREE;
    }

    @Override
    public String toString() {
        return "UploadPaymentInfo{" +
                "mState=" + mState +
                ", mCouponTranId='" + mCouponTranId + '\'' +
                ", mBillingTranId='" + mBillingTranId + '\'' +
                ", mMiniProfile=" + mMiniProfile +
                ", mMiniContest=" + mMiniContest +
                ", mStageKey='" + mStageKey + '\'' +
                '}';
    }
}
