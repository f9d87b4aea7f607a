/*
 * Snapshot of one video as recorded in a stage report: the uploader's mini profile, song details,
 * storage and thumbnail URIs, creation time, and like, gift and view totals. It is a plain
 * Firebase-mapped holder with no base class and no logic, filled through the no-arg constructor
 * and the setters.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;
import com.velraria.entities.domains.MiniProfile;

public class StatusVideoInfo {
    /**
     * This has no key annotation, so Firebase maps it under the bean name profile; every other
     * field has an explicit snake_case key.
     */
    private MiniProfile profile;

    /**
     * Stored as a long with no stated unit; the class applies no conversion.
     */
    private long createdAt;
    private String songName;
    private String originalArtist;

    private String storageUri;
    private String thumbUri;

    /**
     * The totals are longs that default to 0 when the stored data lacks them, so a missing total
     * reads the same as a zero total.
     */
    private long totalLikes;
    private long totalGifts;
    private long totalViews;

    public StatusVideoInfo() {
    }

    public MiniProfile getProfile() {
        return profile;
    }

    public void setProfile(MiniProfile profile) {
        this.profile = profile;
    }

    @PropertyName("created_at")
    public long getCreatedAt() {
        return createdAt;
    }

    @PropertyName("created_at")
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @PropertyName("song_name")
    public String getSongName() {
        return songName;
    }

    @PropertyName("song_name")
    public void setSongName(String songName) {
        this.songName = songName;
    }

    @PropertyName("original_artist")
    public String getOriginalArtist() {
        return originalArtist;
    }

    @PropertyName("original_artist")
    public void setOriginalArtist(String originalArtist) {
        this.originalArtist = originalArtist;
    }

    @PropertyName("storage_uri")
    public String getStorageUri() {
        return storageUri;
    }

    @PropertyName("storage_uri")
    public void setStorageUri(String storageUri) {
        this.storageUri = storageUri;
    }

    @PropertyName("thumb_uri")
    public String getThumbUri() {
        return thumbUri;
    }

    @PropertyName("thumb_uri")
    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    @PropertyName("total_likes")
    public long getTotalLikes() {
        return totalLikes;
    }

    @PropertyName("total_likes")
    public void setTotalLikes(long totalLikes) {
        this.totalLikes = totalLikes;
    }

    @PropertyName("total_gifts")
    public long getTotalGifts() {
        return totalGifts;
    }

    @PropertyName("total_gifts")
    public void setTotalGifts(long totalGifts) {
        this.totalGifts = totalGifts;
    }

    @PropertyName("total_views")
    public long getTotalViews() {
        return totalViews;
    }

    @PropertyName("total_views")
    public void setTotalViews(long totalViews) {
        this.totalViews = totalViews;
    }
}
