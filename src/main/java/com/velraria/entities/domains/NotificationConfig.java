/*
 * Holds one on/off flag per notification kind, stored through Firebase Realtime Database under
 * upper-case keys. Three of those keys, VIDEO_PRESENT_RECEIVED, VIDEO_COMMENTED and VIDEO_LIKED,
 * equal type constants in NotificationItem. A bare instance, and any flag absent from data read
 * back, is false. Create builds a config with all five flags on.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;

public class NotificationConfig {
    private boolean mFollowerVideoUploaded;
    private boolean mVideoPresentReceived;
    private boolean mVideoCommented;
    private boolean mVideoLiked;
    private boolean mContestTimeOut;

    /**
     * Explicit upper-case names are needed because Firebase would otherwise derive the key
     * "followerVideoUploaded" from the getter.
     */
    @PropertyName("FOLLOWER_VIDEO_UPLOADED")
    public boolean isFollowerVideoUploaded() {
        return mFollowerVideoUploaded;
    }

    @PropertyName("FOLLOWER_VIDEO_UPLOADED")
    public void setFollowerVideoUploaded(boolean followerVideoUploaded) {
        this.mFollowerVideoUploaded = followerVideoUploaded;
    }

    @PropertyName("VIDEO_PRESENT_RECEIVED")
    public boolean isVideoPresentReceived() {
        return mVideoPresentReceived;
    }

    @PropertyName("VIDEO_PRESENT_RECEIVED")
    public void setVideoPresentReceived(boolean videoPresentReceived) {
        this.mVideoPresentReceived = videoPresentReceived;
    }

    @PropertyName("VIDEO_COMMENTED")
    public boolean isVideoCommented() {
        return mVideoCommented;
    }

    @PropertyName("VIDEO_COMMENTED")
    public void setVideoCommented(boolean videoCommented) {
        this.mVideoCommented = videoCommented;
    }

    @PropertyName("VIDEO_LIKED")
    public boolean isVideoLiked() {
        return mVideoLiked;
    }

    @PropertyName("VIDEO_LIKED")
    public void setVideoLiked(boolean videoLiked) {
        this.mVideoLiked = videoLiked;
    }

    @PropertyName("CONTEST_TIME_OUT")
    public boolean isContestTimeOut() {
        return mContestTimeOut;
    }

    @PropertyName("CONTEST_TIME_OUT")
    public void setContestTimeOut(boolean contestTimeOut) {
        this.mContestTimeOut = contestTimeOut;
    }

    /**
     * Factory for the all-enabled default; new NotificationConfig() instead leaves every kind
     * switched off.
     */
    public static NotificationConfig Create() {
        NotificationConfig config = new NotificationConfig();
        config.setVideoPresentReceived(true);
        config.setVideoCommented(true);
        config.setFollowerVideoUploaded(true);
        config.setVideoLiked(true);
        config.setContestTimeOut(true);
        return config;
    }

}
