/*
 * Snapshot of a finished stage's outcome: the total video count, the expected number of top
 * videos, a passing percent, and two maps of per-video snapshots for all videos and for top
 * videos. It only stores these values under snake_case keys. Nothing here computes the counts or
 * checks the maps against them, so count_all_videos and the size of all_videos can differ.
 */
package com.velraria.entities.domains.status;

import com.google.firebase.database.PropertyName;

import java.util.Map;

public class StatusStageEndReport {
    public static final String COL_ALL_VIDEOS = "all_videos";
    public static final String COL_TOP_VIDEOS = "top_videos";

    private long countAllVideos;
    private long expectedCountTopVideos;
    /**
     * This is a whole-number long, so a fractional percentage cannot be stored here.
     */
    private long passingPercent;

    /**
     * Both maps are null, not empty, until set or read, so callers must check before iterating.
     */
    private Map<String, StatusVideoInfo> allVideos;
    private Map<String, StatusVideoInfo> topVideos;

    public StatusStageEndReport() {
    }

    @PropertyName("count_all_videos")
    public long getCountAllVideos() {
        return countAllVideos;
    }

    @PropertyName("count_all_videos")
    public void setCountAllVideos(long countAllVideos) {
        this.countAllVideos = countAllVideos;
    }

    @PropertyName("expected_count_top_videos")
    public long getExpectedCountTopVideos() {
        return expectedCountTopVideos;
    }

    @PropertyName("expected_count_top_videos")
    public void setExpectedCountTopVideos(long expectedCountTopVideos) {
        this.expectedCountTopVideos = expectedCountTopVideos;
    }

    @PropertyName("passing_percent")
    public long getPassingPercent() {
        return passingPercent;
    }

    @PropertyName("passing_percent")
    public void setPassingPercent(long passingPercent) {
        this.passingPercent = passingPercent;
    }

    @PropertyName(COL_ALL_VIDEOS)
    public Map<String, StatusVideoInfo> getAllVideos() {
        return allVideos;
    }

    @PropertyName(COL_ALL_VIDEOS)
    public void setAllVideos(Map<String, StatusVideoInfo> allVideos) {
        this.allVideos = allVideos;
    }

    @PropertyName(COL_TOP_VIDEOS)
    public Map<String, StatusVideoInfo> getTopVideos() {
        return topVideos;
    }

    @PropertyName(COL_TOP_VIDEOS)
    public void setTopVideos(Map<String, StatusVideoInfo> topVideos) {
        this.topVideos = topVideos;
    }

    /**
     * Prints both maps in full through each value's toString. StatusVideoInfo does not override
     * toString, so its entries show as object identities.
     */
    @Override
    public String toString() {
        return "StatusStageEndReport{" +
                "countAllVideos=" + countAllVideos +
                ", expectedCountTopVideos=" + expectedCountTopVideos +
                ", passingPercent=" + passingPercent +
                ", allVideos=" + allVideos +
                ", topVideos=" + topVideos +
                '}';
    }
}
