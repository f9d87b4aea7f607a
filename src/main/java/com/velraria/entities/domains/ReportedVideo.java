/*
 * A user's report against a video, stored through Firebase Realtime Database: who reported it,
 * free-text content, a numeric reason from ReportType, and the video's uid. The creation time uses
 * the inherited createdAt accessors and is stamped with the current time whenever an instance is
 * constructed.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.PropertyName;
import com.velraria.entities.util.DateTimeUtil;

public class ReportedVideo extends BaseEntity {

    private String mContent;
    private MiniProfile mProfile;
    private int mReportType;
    private String mVideoUid;

    public ReportedVideo() {
        // Firebase also runs this constructor when reading, and stored values are then applied
        // through the setters.
        this.setCreatedAt(DateTimeUtil.getCurrentUnixEpoch());
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public MiniProfile getProfile() {
        return mProfile;
    }

    public void setProfile(MiniProfile profile) {
        this.mProfile = profile;
    }

    @PropertyName("report_type")
    public int getReportType() {
        return mReportType;
    }

    @PropertyName("report_type")
    public void setReportType(int reportType) {
        this.mReportType = reportType;
    }

    @PropertyName("video_uid")
    public String getVideoUid() {
        return mVideoUid;
    }

    @PropertyName("video_uid")
    public void setVideoUid(String videoUid) {
        this.mVideoUid = videoUid;
    }

    @Override
    public String toString() {
        return "ReportedVideo{" +
                "mContent='" + mContent + '\'' +
                ", mCreatedAt=" + getCreatedAt() +
                ", mProfile=" + mProfile +
                ", mReportType=" + mReportType +
                '}';
    }

    /**
     * Integer codes 1 to 5, stored under "report_type"; 0, the int default, matches none of them.
     */
    public static class ReportType {
        public static final int Sexual = 1;
        public static final int Inappropriate = 2;
        public static final int Offensive = 3;
        public static final int Violence = 4;
        public static final int Other = 5;
    }
}
