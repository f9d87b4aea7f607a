/*
 * Contest snapshot stored in the database under uid, name and desc, the keys its getters give, and
 * passed between Android components as a Parcelable.
 */
package com.velraria.entities.domains;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contest snapshot kept inside videos; Video.CONTEST_UID_PATH reaches its uid.
 */
public class MiniContest implements Parcelable {
    private String mUid;
    private String mName;
    private String mDesc;

    public MiniContest() {
    }

    public MiniContest(String uid, String name, String desc) {
        mUid = uid;
        mName = name;
        mDesc = desc;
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

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * Reads the strings in the order writeToParcel wrote them (uid, name, desc); changing one
     * order without the other would swap fields.
     */
    protected MiniContest(Parcel in) {
        mUid = in.readString();
        mName = in.readString();
        mDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing field comes back as null.
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mDesc);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds a parceled MiniContest through this static CREATOR field.
     */
    public static final Creator<MiniContest> CREATOR = new Creator<MiniContest>() {
        @Override
        public MiniContest createFromParcel(Parcel in) {
            return new MiniContest(in);
        }

        @Override
        public MiniContest[] newArray(int size) {
            return new MiniContest[size];
        }
    };
}
