/*
 * Represents one notification as stored through Firebase Realtime Database: its body text,
 * creation time, read flag, a key, and a string-to-string map of extra data. The database key the
 * item sits under is held in an excluded field, so it stays local and is never written back.
 * Public KEY_ and COL_DATA_ string constants give names that other code can share.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.util.Map;

public class NotificationItem {
    /**
     * Three of these strings equal property names in NotificationConfig, so one string can name
     * both a type and the flag that switches it.
     */
    public static final String KEY_VIDEO_PRESENT_RECEIVED = "VIDEO_PRESENT_RECEIVED";
    public static final String KEY_VIDEO_COMMENTED = "VIDEO_COMMENTED";
    public static final String KEY_CONTEST_UPLOAD_REMIND = "CONTEST_UPLOAD_REMIND";
    public static final String KEY_CONTEST_STAGE_STARTED = "CONTEST_STAGE_STARTED";
    public static final String KEY_CONTEST_STAGE_ENDED = "CONTEST_STAGE_ENDED";
    public static final String KEY_CONTEST_WINNER = "CONTEST_WINNER";
    public static final String KEY_VIDEO_LIKED = "VIDEO_LIKED";

    public static final String COL_DATA_KEY = "key";
    public static final String COL_DATA_CONTEST_KEY = "contest_key";
    public static final String COL_DATA_PROFILE_IMAGE = "profile_image_url";
    public static final String COL_DATA_PROFILE_UID = "profile_uid";
    public static final String COL_DATA_VIDEO_KEY = "video_key";

    private String mBody;
    private long mCreated;
    private Map<String, String> mData;

    @Exclude
    private String mDbKey;
    private String mKey;
    private boolean isRead;

    public NotificationItem() {
    }

    @Exclude
    public String getDbKey() {
        return mDbKey;
    }

    @Exclude
    public void setDbKey(String dbKey) {
        this.mDbKey = dbKey;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    @PropertyName("data")
    public Map<String, String> getData() {
        return mData;
    }

    @PropertyName("data")
    public void setData(Map<String, String> data) {
        this.mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Without this annotation Firebase would derive the key "read" from the isRead getter; the
     * annotation keeps "is_read" as the stored name.
     */
    @PropertyName("is_read")
    public boolean isRead() {
        return isRead;
    }

    @PropertyName("is_read")
    public void setRead(boolean read) {
        isRead = read;
    }

    @PropertyName("created_at")
    public long getCreated() {
        return mCreated;
    }

    @PropertyName("created_at")
    public void setCreated(long created) {
        this.mCreated = created;
    }

    @Override
    public String toString() {
        return "NotificationItem{" +
                "mBody='" + mBody + '\'' +
                ", mCreated=" + mCreated +
                ", mData=" + mData +
                ", mKey='" + mKey + '\'' +
                '}';
    }
}
