/*
 * Models a user profile stored through Firebase Realtime Database: name, email, photo, contest
 * uid, device id, suspension and upload state, and last login time. Key names for the contest,
 * device and upload fields live in constants that the @PropertyName annotations reuse, so renaming
 * a constant changes the stored key too. createMiniProfile derives the smaller MiniProfile that
 * records such as CouponTransaction and ReportedVideo embed.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class Profile extends BaseEntity {
    /**
     * Public so other code can use the stored key names; the two private ones below serve only
     * this class's annotations.
     */
    public static final String COL_CONTEST_UID = "contest_uid";
    public static final String COL_DEVICE_ID = "device_id";
    private static final String COL_IS_UPLOADING = "is_uploading";
    private static final String COL_LAST_UPLOAD_STARTED_AT = "last_upload_started_at";

    private String name;
    private String email;
    private boolean isSuspended;
    private String contestUid;
    private String mPhotoUrl;
    /**
     * Upload state is a flag plus the start time of the latest upload, each set through its own
     * setter.
     */
    private boolean mIsUploading;
    private long mLastUploadStartedAt;
    private long lastLoginAt;
    private String deviceId;

    @PropertyName("contest_uid")
    public String getContestUid() {
        return contestUid;
    }

    @PropertyName("contest_uid")
    public void setContestUid(String contestUid) {
        this.contestUid = contestUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @PropertyName("is_suspended")
    public boolean isSuspended() {
        return isSuspended;
    }

    @PropertyName("is_suspended")
    public void setSuspended(boolean suspended) {
        isSuspended = suspended;
    }

    /**
     * No annotation, so Firebase derives the stored key "photoUrl" from the accessor names.
     */
    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @PropertyName(COL_IS_UPLOADING)
    public boolean isUploading() {
        return mIsUploading;
    }

    @PropertyName(COL_IS_UPLOADING)
    public void setUploading(boolean uploading) {
        this.mIsUploading = uploading;
    }

    @PropertyName(COL_LAST_UPLOAD_STARTED_AT)
    public long getLastUploadStartedAt() {
        return mLastUploadStartedAt;
    }

    @PropertyName(COL_LAST_UPLOAD_STARTED_AT)
    public void setLastUploadStartedAt(long lastUploadStartedAt) {
        this.mLastUploadStartedAt = lastUploadStartedAt;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", isSuspended=" + isSuspended +
                ", contestUid='" + contestUid + '\'' +
                ", mPhotoUrl='" + mPhotoUrl + '\'' +
                ", mIsUploading=" + mIsUploading +
                ", mLastUploadStartedAt=" + mLastUploadStartedAt +
                '}';
    }

    @Exclude
    public MiniProfile createMiniProfile(String uid) {
        return new MiniProfile(uid, this.getName(), this.getPhotoUrl());
    }

    @PropertyName(COL_DEVICE_ID)
    public String getDeviceId() {
        return deviceId;
    }

    @PropertyName(COL_DEVICE_ID)
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @PropertyName("last_login_at")
    public long getLastLoginAt() {
        return lastLoginAt;
    }

    @PropertyName("last_login_at")
    public void setLastLoginAt(long lastLoginAt) {
        this.lastLoginAt = lastLoginAt;
    }
}
