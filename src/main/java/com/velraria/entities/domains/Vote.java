/*
 * Records one like or unlike by a profile, made from a given device, on a video within a contest
 * stage, mapped to Firebase Realtime Database. Firebase fills it through the no-arg constructor
 * and the annotated setters. The six-argument constructor builds a vote in code before it is
 * written.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class Vote  extends BaseEntity {
    public static final String COL_PROFILE_ID = "profile_id";
    public static final String COL_VIDEO_ID = "video_id";
    private static final String KEY_CONTEST_ID = "contest_id";
    private static final String COL_CONTEST_STAGE_KEY = "contest_stage_key";

    private String mProfileId;
    private String mDeviceId;
    private String mContestId;
    private String mContestStageKey;
    private String mVideoId;
    /**
     * This field has no key annotation, so Firebase maps it by the bean name of isLiked and
     * setLiked, which is liked, rather than a snake_case key.
     */
    private boolean mLiked;

    // To make Firebase to be able instantiate this class when reading
    public Vote() {

    }

    public Vote(String profileId, String deviceId, String contestId, String contestStageKey,
                String videoId, boolean liked) {
        mProfileId = profileId;
        mDeviceId = deviceId;
        mContestId = contestId;
        mContestStageKey = contestStageKey;
        mVideoId = videoId;
        mLiked = liked;
    }

    @PropertyName(KEY_CONTEST_ID)
    public String getContestId() {
        return mContestId;
    }

    @PropertyName(KEY_CONTEST_ID)
    public void setContestId(String contestId) {
        mContestId = contestId;
    }

    @PropertyName(COL_PROFILE_ID)
    public String getProfileId() {
        return mProfileId;
    }

    @PropertyName(COL_PROFILE_ID)
    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    @PropertyName(COL_VIDEO_ID)
    public String getVideoId() {
        return mVideoId;
    }

    @PropertyName(COL_VIDEO_ID)
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    @PropertyName(COL_CONTEST_STAGE_KEY)
    public String getContestStageKey() {
        return mContestStageKey;
    }

    @PropertyName(COL_CONTEST_STAGE_KEY)
    public void setContestStageKey(String contestStageKey) {
        mContestStageKey = contestStageKey;
    }

    /**
     * The device key is a literal here, not a constant, so both annotations must be changed
     * together to keep reads and writes on one key.
     */
    @PropertyName("device_id")
    public String getDeviceId() {
        return mDeviceId;
    }

    @PropertyName("device_id")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
