/*
 * Holds one video-view record that links a profile, a contest, a contest stage and a video, mapped
 * to Firebase Realtime Database. Firebase builds it through the empty constructor and the setters.
 * Code that creates a record uses the four-argument constructor. Each getter and setter pair
 * shares one snake_case key, so reads and writes use the same child.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class VideoViewStat  extends BaseEntity {

    private static final String COL_CONTEST_STAGE_KEY = "contest_stage_key";
    /**
     * Only the video and contest keys are public; the profile and stage keys can be named only
     * inside this class.
     */
    public static final String COL_VIDEO_ID = "video_id";
    private static final String COL_PROFILE_ID = "profile_id";
    public static final String COL_CONTEST_ID = "contest_id";

    private String mProfileId;
    private String mContestId;
    private String mContestStageKey;
    private String mVideoId;
    
    /**
     * Firebase needs this constructor to instantiate the class when reading; it leaves every field
     * null.
     */
    public VideoViewStat() {

    }

    public VideoViewStat(String profileId, String contestId, String contestStageKey, String videoId) {
        mProfileId = profileId;
        mContestId = contestId;
        mContestStageKey = contestStageKey;
        mVideoId = videoId;
    }

    @PropertyName(COL_PROFILE_ID)
    public String getProfileId() {
        return mProfileId;
    }

    @PropertyName(COL_PROFILE_ID)
    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    @PropertyName(COL_CONTEST_ID)
    public String getContestId() {
        return mContestId;
    }

    @PropertyName(COL_CONTEST_ID)
    public void setContestId(String contestId) {
        mContestId = contestId;
    }

    @PropertyName(COL_CONTEST_STAGE_KEY)
    public String getContestStageKey() {
        return mContestStageKey;
    }

    @PropertyName(COL_CONTEST_STAGE_KEY)
    public void setContestStageKey(String contestStageKey) {
        mContestStageKey = contestStageKey;
    }

    @PropertyName(COL_VIDEO_ID)
    public String getVideoId() {
        return mVideoId;
    }

    @PropertyName(COL_VIDEO_ID)
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }
}
