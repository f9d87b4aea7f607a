/*
 * Flattens one keyed Video entry into a parcelable holder of the fields a video viewer displays:
 * the entry key, contest and profile names, profile photo URL, storage and thumbnail URIs and the
 * creation time. The static create method builds one from database data. The Parcel constructor
 * and writeToParcel let Android save and restore it, for example when it is passed between
 * screens, and both must keep the same field order.
 */
package com.velraria.app.presenters.main.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.velraria.entities.domains.Video;
import com.velraria.entities.util.DateTimeUtil;

import java.util.Map;

public class VideoViewerInfo implements Parcelable {
    /**
     * Any of the string fields may be null; create leaves the contest name null when the video has
     * no contest, and both profile fields null when it has no profile.
     */
    private String mKey;
    private String mContestName;
    private String mProfileName;
    private String mProfilePhotoUrl;
    private String mStorageUri;
    private String mThumbUri;
    private long createdAt;


    /**
     * The map key becomes the video key and the Video supplies every other field. Contest and
     * profile are each checked for null before they are read, so a video without them still
     * converts. The entry and its Video value must not be null.
     */
    public static VideoViewerInfo create(Map.Entry<String, Video> entry) {
        String key = entry.getKey();
        Video value = entry.getValue();

        String contestName = value.getContest() != null ? value.getContest().getName() : null;
        String profileName = value.getProfile() != null ? value.getProfile().getName() : null;
        String profilePhotoUrl = value.getProfile() != null ? value.getProfile().getPhotoUrl() : null;

        return new VideoViewerInfo(key, contestName, profileName, profilePhotoUrl, value.getStorageUri(), value.getThumbUri(), value.getCreatedAt());
    }

    private VideoViewerInfo(String key, String contestName, String profileName, String profilePhotoUrl, String storageUri, String thumbUri, long createdAt) {
        mKey = key;
        mContestName = contestName;
        mProfileName = profileName;
        mProfilePhotoUrl = profilePhotoUrl;
        mStorageUri = storageUri;
        mThumbUri = thumbUri;
        this.createdAt = createdAt;
    }

    /**
     * Reads the six strings and then the long in exactly the order writeToParcel writes them;
     * reordering one side without the other would shift values into the wrong fields.
     */
    protected VideoViewerInfo(Parcel in) {
        mKey = in.readString();
        mContestName = in.readString();
        mProfileName = in.readString();
        mProfilePhotoUrl = in.readString();
        mStorageUri = in.readString();
        mThumbUri = in.readString();
        createdAt = in.readLong();
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<VideoViewerInfo> CREATOR = new Creator<VideoViewerInfo>() {
        @Override
        public VideoViewerInfo createFromParcel(Parcel in) {
            return new VideoViewerInfo(in);
        }

        @Override
        public VideoViewerInfo[] newArray(int size) {
            return new VideoViewerInfo[size];
        }
    };

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getContestName() {
        return mContestName;
    }

    public void setContestName(String contestName) {
        mContestName = contestName;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public void setProfileName(String profileName) {
        mProfileName = profileName;
    }

    public String getProfilePhotoUrl() {
        return mProfilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        mProfilePhotoUrl = profilePhotoUrl;
    }

    public String getStorageUri() {
        return mStorageUri;
    }

    public void setStorageUri(String storageUri) {
        mStorageUri = storageUri;
    }

    public String getThumbUri() {
        return mThumbUri;
    }

    public void setThumbUri(String thumbUri) {
        mThumbUri = thumbUri;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Formats the stored creation time each time it is called, so the text follows any later
     * setCreatedAt call.
     */
    public String getFormattedPublishDate() {
        return DateTimeUtil.formatUnixEpochTime(getCreatedAt());
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mContestName);
        dest.writeString(mProfileName);
        dest.writeString(mProfilePhotoUrl);
        dest.writeString(mStorageUri);
        dest.writeString(mThumbUri);
        dest.writeLong(createdAt);
    }
}
