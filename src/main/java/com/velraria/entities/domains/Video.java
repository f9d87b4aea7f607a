/*
 * Models one uploaded contest video, stored through Firebase Realtime Database. It embeds the
 * contest and owner as MiniContest and MiniProfile. It also records the stage key, storage and
 * thumbnail URIs, how the upload was paid for (free, coupon or billing transaction), song details
 * and a disabled flag. @PropertyName accessors fix the stored keys, and @Exclude methods derive
 * display text from the embedded objects and from Android string resources through a Context. Most
 * derived getters return null rather than throwing when the embedded contest or profile is
 * missing.
 */
package com.velraria.entities.domains;

import android.content.Context;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.R;
import com.velraria.entities.util.DateTimeUtil;

public class Video extends BaseEntity {
    /**
     * Relative path from a video node to the uid inside its embedded contest, which is stored
     * under "contest", derived from getContest.
     */
    public static final String CONTEST_UID_PATH = "contest/uid";
    public static final String COL_THUMB_URI = "thumb_uri";
    public static final String COL_STORAGE_URI = "storage_uri";
    public static final String COL_SONG_NAME = "song_name";
    public static final String COL_ORIGINAL_ARTIST = "original_artist";

    private MiniContest contest;
    private MiniProfile profile;
    private boolean isDisabled;
    private String thumbUri;
    private String contestStageKey;
    private String storageUri;
    private boolean isFreeUpload;
    private String couponTransactionId;
    private String billingTransactionId;
    private String songName;
    private String originalArtist;
    private long createdAt;

    /**
     * Firebase needs this empty constructor to rebuild the object from stored data.
     */
    public Video() {
    }

    /**
     * Sets everything except the thumbnail URI and the disabled flag, which stay null and false
     * until their setters are called.
     */
    public Video(MiniContest contest,
                 MiniProfile profile,
                 String contestStageKey,
                 String storageUri,
                 boolean isFreeUpload,
                 String couponTransactionId,
                 String billingTransactionId,
                 String songName,
                 String originalArtist) {
        this.contest = contest;
        this.profile = profile;
        this.contestStageKey = contestStageKey;
        this.storageUri = storageUri;
        this.isFreeUpload = isFreeUpload;
        this.couponTransactionId = couponTransactionId;
        this.billingTransactionId = billingTransactionId;
        this.songName = songName;
        this.originalArtist = originalArtist;
    }

    public MiniContest getContest() {
        return contest;
    }

    public void setContest(MiniContest contest) {
        this.contest = contest;
    }

    @PropertyName(COL_STORAGE_URI)
    public String getStorageUri() {
        return storageUri;
    }

    @PropertyName(COL_STORAGE_URI)
    public void setStorageUri(String storageUri) {
        this.storageUri = storageUri;
    }

    @PropertyName(COL_THUMB_URI)
    public String getThumbUri() {
        return thumbUri;
    }

    @PropertyName(COL_THUMB_URI)
    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public MiniProfile getProfile() {
        return profile;
    }

    public void setProfile(MiniProfile profile) {
        this.profile = profile;
    }

    @PropertyName("is_disabled")
    public boolean isDisabled() {
        return isDisabled;
    }

    @PropertyName("is_disabled")
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    @PropertyName("contest_stage_key")
    public String getContestStageKey() {
        return contestStageKey;
    }

    @PropertyName("contest_stage_key")
    public void setContestStageKey(String contestStageKey) {
        this.contestStageKey = contestStageKey;
    }

    @PropertyName("is_free_upload")
    public boolean isFreeUpload() {
        return isFreeUpload;
    }

    @PropertyName("is_free_upload")
    public void setFreeUpload(boolean freeUpload) {
        isFreeUpload = freeUpload;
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

    @PropertyName(COL_SONG_NAME)
    public String getSongName() {
        return songName;
    }

    @PropertyName(COL_SONG_NAME)
    public void setSongName(String songName) {
        this.songName = songName;
    }

    @PropertyName(COL_ORIGINAL_ARTIST)
    public String getOriginalArtist() {
        return originalArtist;
    }

    @PropertyName(COL_ORIGINAL_ARTIST)
    public void setOriginalArtist(String originalArtist) {
        this.originalArtist = originalArtist;
    }

    @Exclude
    public String getContestId() {
        return getContest() != null ? getContest().getUid() : null;
    }

    @Exclude
    public String getFormattedContestName() {
        return getContest() != null ? getContest().getName() : null;
    }

    @Exclude
    public String getFormattedContestTitle(Context context) {
        return context.getString(R.string.video_entity_title_fmt, getFormattedContestName());
    }

    @Exclude
    public String getFormattedStage(Context context) {
        String stage = getContestStageKey();
        switch (stage) {
            case "stage_begin":
                stage = context.getString(R.string.entity_contest_stage_begin);
                break;
            case "stage_semi_final":
                stage = context.getString(R.string.entity_contest_stage_semi_final);
                break;
            case "stage_final":
                stage = context.getString(R.string.entity_contest_stage_final);
                break;
        }
        return stage;
    }

    @Exclude
    public String getProfileDesc() {
        return getProfile() != null ? getProfile().getName() : null;
    }

    @Exclude
    public String getFormattedPublishDate() {
        return DateTimeUtil.formatUnixEpochTime(getCreatedAt());
    }

    @Exclude
    public String getOwnerUid() {
        return getProfile() != null ? getProfile().getUid() : null;
    }

    @Exclude
    public CharSequence getProfileKey() {
        return getProfile() != null ? getProfile().getUid() : null;
    }

}
