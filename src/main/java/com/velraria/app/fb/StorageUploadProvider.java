/*
 * Uploads a local video file to Firebase Storage under "gsvideos", then writes a Video record at a
 * freshly pushed key in the videos database node, then, for paid uploads, links that key to the
 * coupon or billing transaction. Progress goes to an optional StatusCallback on one scale: the
 * file transfer fills 0 to 0.85 and the database work the remaining 0.15. uploadVideo must run
 * first, since it sets the upload info, database reference and storage URI that the later steps
 * read. Each step starts only from the previous step's success listener, and failures are passed
 * to onError.
 */
package com.velraria.app.fb;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.velraria.app.models.db.BillingTransactionDBHelper;
import com.velraria.app.models.db.CouponTranDBHelper;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.app.models.platform.MediaUtils;
import com.velraria.app.presenters.upload.UploadInfo;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;
import com.velraria.entities.domains.Video;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Description: Upload process: uploading <code>Video</code> to <code>Firebase Storage</code> <br>
 * and linking to <code>Mini Contest</code> or <code>Mini Profile</code>
 */
public class StorageUploadProvider {

    /**
     * Share of the overall 0..1 progress scale given to the file transfer; half the bytes sent
     * reports 0 + 0.85 × 0.5 = 0.425.
     */
    private static final double VIDEO_PROGRESS_RATIO = 0.85d;

    /**
     * The remainder, about 0.15, used by the database write.
     */
    private static final double DB_PROGRESS_RATIO = 1d - VIDEO_PROGRESS_RATIO;

    /**
     * Every notification checks this for null, so clearing it silences reports without stopping
     * the upload.
     */
    private StatusCallback mCallback;

    /**
     * Pushed database location for the current upload; its key names the storage file, links the
     * transaction and is the id passed to onComplete.
     */
    private DatabaseReference mVideoRef;

    private UploadInfo mUploadInfo;

    /**
     * String form of the storage reference, saved in the Video record as the file location.
     */
    private String mStorageUri;

    /**
     * Package-private, so instances are created only within this package.
     */
    StorageUploadProvider() {
    }

    public StatusCallback getCallback() {
        return mCallback;
    }

    /**
     * @param callback for upload status. Set <code>null</code> for stopping callback.
     */
    public void setCallback(StatusCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Runs the chain onStart, file transfer, record write, transaction link; fields are
     * overwritten on each call, so a second call before the first finishes changes what the first
     * one's later steps read.
     */
    public void uploadVideo(@NonNull UploadInfo info) {
        this.mUploadInfo = info;

        if (mCallback != null) {
            mCallback.onStart(mUploadInfo);
        }

        Uri file = Uri.fromFile(new File(mUploadInfo.getVideoPath()));
        // push() creates a unique key before anything is sent, so the stored file and the database
        // record share one key.
        mVideoRef = VideosDBHelper.getAllVideosRef().push();

        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        // If the MIME type comes back blank, createStorageMetadata leaves the content type unset.
        StorageMetadata metadata = createStorageMetadata(MediaUtils.getMimeType(ext));

        String videoName = mVideoRef.getKey();
        // A key "-Kx1" with a path ending ".mp4" gives "-Kx1.mp4"; with no extension the bare key
        // is used.
        if (StringUtils.isNotBlank(ext)) {
            videoName += "." + ext;
        }

        StorageReference videoRefStorage = FirebaseStorage.getInstance()
                .getReference("gsvideos")
                .child(videoName);

        mStorageUri = videoRefStorage.toString();

        videoRefStorage.putFile(file, metadata)
                .addOnProgressListener(taskSnapshot -> {
                    double ratio = ((double) taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    onProgressChanged(0d, VIDEO_PROGRESS_RATIO, ratio);
                })
                .addOnCompleteListener(task -> {
                    // An empty hook, called on both success and failure before the outcome is
                    // checked.
                    onUploadCompleted();
                    if (task.isSuccessful()) {
                        // Reports the full 0.85 for the file phase whatever the last progress
                        // event was.
                        onProgressChanged(0d, VIDEO_PROGRESS_RATIO, 1d);
                        startUpdatingDB();
                    } else {
                        onError(task.getException());
                    }
                });
    }

    /**
     * On a successful write, progress reaches 0.85 + 0.15 × 1 = 1.0 before the payment transaction
     * is linked.
     */
    private void startUpdatingDB() {
        Video video = createVideoDB(mUploadInfo, mStorageUri);
        mVideoRef.setValue(video).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                onProgressChanged(VIDEO_PROGRESS_RATIO, DB_PROGRESS_RATIO, 1d);
                updateDBTransaction();
            } else {
                Exception e = task.getException();

                Timber.e(e, "update Database failed");
                onError(e);
            }
        });
    }

    /**
     * Branches are tried in order free, coupon, billing; free completes at once, the others
     * complete or fail from their database callback, and if no flag is set neither onComplete nor
     * onError is called.
     */
    private void updateDBTransaction() {
        UploadPaymentInfo info = mUploadInfo.getPaymentInfo();
        if (info.isFreeUpload()) {
            onComplete();
        } else if (info.isCouponUsed()) {
            CouponTranDBHelper.updateTransactionWithVideo(info.getCouponTranId(), mVideoRef.getKey(), (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    Timber.i("success updating coupon for video uploaded");
                    onComplete();
                } else {
                    Timber.w(databaseError.toException(), "error updating coupon");
                    onError(databaseError.toException());
                }
            });
        } else if (info.isInAppBillingUsed()) {
            BillingTransactionDBHelper.updateTransactionWithVideo(info.getBillingTranId(), mVideoRef.getKey(), (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    Timber.i("success updating billing transactions for video uploaded");
                    onComplete();
                } else {
                    Timber.w(databaseError.toException(), "error updating transaction");
                    onError(databaseError.toException());
                }
            });
        }
    }

    private void onUploadCompleted() {
    }

    /**
     * Combines payment fields (contest, profile, stage, free flag, both transaction ids) with song
     * name, performer and the storage URI.
     */
    private static Video createVideoDB(UploadInfo info, String storageUrl) {
        Video video;
        UploadPaymentInfo pInfo = info.getPaymentInfo();

        video = new Video(pInfo.getMiniContest(), pInfo.getMiniProfile(),
                pInfo.getStageKey(), storageUrl, pInfo.isFreeUpload(),
                pInfo.getCouponTranId(), pInfo.getBillingTranId(),
                info.getSongName(), info.getSongPerformer()
        );

        return video;
    }

    private static StorageMetadata createStorageMetadata(@Nullable String contentType) {
        StorageMetadata.Builder builder = new StorageMetadata.Builder();
        // A null or blank type leaves the builder without a content type.
        if (StringUtils.isNotBlank(contentType)) {
            builder.setContentType(contentType);
        }
        return builder.build();
    }

    private void onError(Throwable throwable) {
        if (mCallback != null) {
            mCallback.onError(throwable);
        }
    }

    private void onComplete() {
        if (mCallback != null) {
            mCallback.onComplete(mVideoRef.getKey());
        }
    }

    /**
     * Maps phase-local progress onto the overall scale as offset + ratio × progress.
     */
    private void onProgressChanged(double offset, double ratio, double progress) {
        double actualProgress = offset + ratio * progress;
        Timber.i("upload progress changed: %f", actualProgress);

        if (mCallback != null) {
            mCallback.onProgressChanged(actualProgress);
        }
    }

    /**
     * Callers see onStart, then zero or more onProgressChanged values, then onError on a failure
     * or onComplete with the pushed key when the chain finishes.
     */
    public interface StatusCallback {
        void onStart(@NonNull UploadInfo info);
        void onProgressChanged(double progress);
        void onError(Throwable t);
        void onComplete(@NonNull String videoId);
    }
}
