/*
 * Status entry for a contest's winner. It holds the winner's mini profile and the winning videos
 * keyed by string, plus the inherited check time and notification flag.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Video;

import java.util.Map;

public class StatusContestWinner extends BaseStatusEntity {

    public static final String COL_VIDEOS = "videos";
    private MiniProfile profile;
    private Map<String, Video> videos;

    public StatusContestWinner() {
    }

    public MiniProfile getProfile() {
        return profile;
    }

    public void setProfile(MiniProfile profile) {
        this.profile = profile;
    }

    @PropertyName(COL_VIDEOS)
    public Map<String, Video> getVideos() {
        return videos;
    }

    @PropertyName(COL_VIDEOS)
    public void setVideos(Map<String, Video> videos) {
        this.videos = videos;
    }

    /**
     * True only when a profile is set and the videos map is non-null and non-empty; a null in
     * either gives false.
     */
    @Exclude
    public boolean hasWinner() {
        return (getProfile() != null
                && getVideos() != null
                && getVideos().size() > 0);
    }
}
