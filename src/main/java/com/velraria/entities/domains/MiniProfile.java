/*
 * Holds a profile's uid, name and photo URL, copied into other records. Firebase maps them to the
 * keys uid, name and photo_url, the last through the annotated getter and setter pair. As a
 * Parcelable, it writes the three strings in a fixed order that the Parcel constructor reads back.
 */
package com.velraria.entities.domains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.PropertyName;

/**
 * Profile snapshot kept inside videos, comments and transactions.
 */
public class MiniProfile implements Parcelable {
    /**
     * Path to the profile uid inside a node that stores this under "profile".
     */
    public static final String PATH = "profile/uid";

    private String mUid;
    private String mName;
    private String mPhotoUrl;

    public MiniProfile() {
    }

    public MiniProfile(String uid, String name, String photoUrl) {
        mUid = uid;
        mName = name;
        mPhotoUrl = photoUrl;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Without the annotation on both methods, the key would be derived from the getter name and
     * would not match photo_url.
     */
    @PropertyName("photo_url")
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @PropertyName("photo_url")
    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    /**
     * Must read in the same order as writeToParcel (uid, name, photoUrl), since the parcel stores
     * no field names.
     */
    protected MiniProfile(Parcel in) {
        mUid = in.readString();
        mName = in.readString();
        mPhotoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset field comes back as null.
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mPhotoUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds a parceled MiniProfile through this static CREATOR field.
     */
    public static final Creator<MiniProfile> CREATOR = new Creator<MiniProfile>() {
        @Override
        public MiniProfile createFromParcel(Parcel in) {
            return new MiniProfile(in);
        }

        @Override
        public MiniProfile[] newArray(int size) {
            return new MiniProfile[size];
        }
    };
}
