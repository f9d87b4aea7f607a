/*
 * Collects the data for one upload and carries it between components as a Parcelable: song name
 * and performer, edited video path, and payment details. isValid() gates sending. Both text fields
 * must be non-blank, the path must be non-null, and the payment info must be present and itself
 * valid.
 */
package com.velraria.app.presenters.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;

import org.apache.commons.lang3.StringUtils;

public class UploadInfo implements Parcelable {

    private String mSongName;

    private String mSongPerformer;

    private String mVideoPath;

    private UploadPaymentInfo mPaymentInfo;

    // region: Getters/Setters
    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String songName) {
        mSongName = songName;
    }

    public String getSongPerformer() {
        return mSongPerformer;
    }

    public void setSongPerformer(String songPerformer) {
        mSongPerformer = songPerformer;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public UploadPaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    public void setPaymentInfo(UploadPaymentInfo paymentInfo) {
        mPaymentInfo = paymentInfo;
    }

    /**
     * Example: name "Song" with performer " " gives false because a whitespace-only performer is
     * blank, while an empty path string passes because only null is rejected.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(mSongName) &&
                StringUtils.isNotBlank(mSongPerformer) &&
                mVideoPath != null &&
                mPaymentInfo != null &&
                mPaymentInfo.isValid();
    }
    // endregion

    public UploadInfo() {

    }

    // region: Parcelable related
    protected UploadInfo(Parcel in) {
        // The read order must mirror writeToParcel exactly, so a new field has to be added at the
        // same position in both.
        mSongName = in.readString();
        mSongPerformer = in.readString();
        mVideoPath = in.readString();
        // Payment info written as null is read back as null.
        mPaymentInfo = in.readParcelable(UploadPaymentInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSongName);
        dest.writeString(mSongPerformer);
        dest.writeString(mVideoPath);
        dest.writeParcelable(mPaymentInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
    // endregion

    @Override
    public String toString() {
        // Prints every field, including the payment info through its own toString, and is used
        // when logging an invalid upload.
        return "UploadInfo{" +
                "mSongName='" + mSongName + '\'' +
                ", mSongPerformer='" + mSongPerformer + '\'' +
                ", mVideoPath=" + mVideoPath +
                ", mPaymentInfo=" + mPaymentInfo +
                '}';
    }
}
