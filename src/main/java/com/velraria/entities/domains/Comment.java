/*
 * Holds a comment's text and its author's MiniProfile, plus the created_at time from BaseEntity.
 */
package com.velraria.entities.domains;

/**
 * A comment on a video, stored under comments/<video>.
 */
public class Comment extends BaseEntity {
    private String mContent;
    private MiniProfile mProfile;

    // To make Firebase to be able instantiate this class when reading
    public Comment() {
    }

    /**
     * Used for new comments; created_at is set to the current time by BaseEntity's constructor.
     */
    public Comment(String content, MiniProfile profile) {
        mContent = content;
        mProfile = profile;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public MiniProfile getProfile() {
        return mProfile;
    }

    public void setProfile(MiniProfile profile) {
        mProfile = profile;
    }
}
