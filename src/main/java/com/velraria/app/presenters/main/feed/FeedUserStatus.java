package com.velraria.app.presenters.main.feed;

/**
 * Upload readiness requires NotParticipate. None is the reset value whenever contest data is
 * cleared.
 */
public enum FeedUserStatus {

    /**
     * User has not uploaded a video for the current stage yet.
     */
    NotParticipate,

    /**
     * User did not pass previous stage, and he cannot participate in current stage anymore.
     */
    DidNotPassPrevStage,

    /**
     * User has successfully uploaded Video
     */
    AlreadyUploaded,

    /**
     * Currently there is no Contest to check with
     */
    None
}
