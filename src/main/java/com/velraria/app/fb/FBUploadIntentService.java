/*
 * Runs a foreground service that compresses a picked video to a 720p MP4 and then uploads it
 * through StorageUploadProvider. A worker thread does the compression and reports each stage as a
 * Message to a handler on its own HandlerThread, and that handler starts the upload. Compression
 * and upload each count for half of one progress value, which drives the notification and a local
 * broadcast. Start, completion and error are also broadcast, and a process-wide static flag is
 * mirrored into the user's profile in the Firebase database.
 */
package com.velraria.app.fb;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.presenters.upload.UploadInfo;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;
import com.velraria.app.util.DateTimeUtil;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.Profile;
import com.norvemex.videocompressor.formats.Video720pFormatFactory;
import com.norvemex.videocompressor.provider.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FBUploadIntentService extends Service implements StorageUploadProvider.StatusCallback {

    /**
     * startForeground and every later notify use this one id, so each progress or title update
     * replaces the foreground notification instead of adding a new one.
     */
    private static final int NOTI_ID = 962;

    private static final String KEY_UPLOAD_INFO = "KEY_UPLOAD_INFO";

    /**
     * Static so it spans the process and can be read through isLocalUploading without a service
     * instance; it is set true when a job starts and false when it completes or fails.
     */
    private static boolean s_isLocalUploading = false;

    private static final int WHAT_COMPRESS_STARTED = 864;
    private static final int WHAT_COMPRESS_SUCCESS = 100;
    private static final int WHAT_COMPRESS_FAILED = 99;
    private static final int WHAT_COMPRESS_PROGRESS = 129;

    private static final String KEY_COMPRESS_RESULT_PATH = "KEY_COMPRESS_RESULT_PATH";
    private static final String KEY_COMPRESS_PROGRESS = "KEY_COMPRESS_PROGRESS";

    public static boolean isLocalUploading() {
        return s_isLocalUploading;
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * startForegroundService only works if the service calls startForeground soon after, which
     * onCreate does before any work begins.
     */
    public static void startService(final Context context, final UploadInfo uploadInfo) {
        final Intent intent = new Intent(context, FBUploadIntentService.class);
        intent.putExtra(KEY_UPLOAD_INFO, uploadInfo);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * On API 26 and later the channel is created on every call, with its sound cleared so progress
     * updates stay silent; NotificationCompat ignores the channel id on older versions.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        String channelId = "my_channel_01";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        return new NotificationCompat.Builder(context, channelId)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColorized(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(android.R.drawable.stat_sys_upload);
    }

    private Handler mCompressHandler;
    private HandlerThread mCompressHandlerThread;

    /**
     * Runs the compression; mUploadInfo is written on the main thread before this thread starts
     * and is later read on the handler thread.
     */
    private Thread mUploadThread;
    private UploadInfo mUploadInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("FBUploadIntentService -> onCreate");
        mManagerCompat = NotificationManagerCompat.from(this);
        mBuilder = createNotificationBuilder(this);
        startForeground(NOTI_ID, mBuilder.build());
    }

    private void setUploading(boolean isUploading)
    {
        Timber.i("setUploading: %s", isUploading);
        s_isLocalUploading = isUploading;
        // The database write happens later in an async single-value read, and the listener reads
        // the static flag when it fires, so it writes whichever value is current at that moment.
        getProfileRef().addListenerForSingleValueEvent(mProfileAndUploadListener);
    }

    private DatabaseReference getProfileRef()
    {
        return FirebaseDatabase.getInstance().getReference()
                .child("profiles").child(getUid());
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    /**
     * Each call opens a new MediaExtractor with its own read position on the same URI.
     */
    private MediaExtractor createExtrator(Uri uri) throws IOException {
        final MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(this, uri, null);
        return extractor;
    }

    private String getCompressOutput() {
        // Output goes to a "ul" folder under the external cache dir, created if absent; the file
        // name is the current time in milliseconds plus ".mp4".
        final File destDir = new File(getExternalCacheDir(), "ul");
        if(!destDir.exists()) destDir.mkdir();
        return new File(destDir, GregorianCalendar.getInstance().getTimeInMillis() + ".mp4").toString();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command creates a new handler thread; every compression message, and so
        // onCompressionFinished and the start of the upload, runs on it instead of the main
        // thread.
        mCompressHandlerThread = new HandlerThread("Compression_Thread");
        mCompressHandlerThread.start();
        mCompressHandler = new Handler(mCompressHandlerThread.getLooper(),
                this::processCompressMessage
        );

        // A missing extra skips all work and stops the service at once.
        mUploadInfo = intent.getParcelableExtra(KEY_UPLOAD_INFO);
        if(mUploadInfo != null)
        {
            onEntireServiceStarted();
            final Uri uri = Uri.fromFile(new File(mUploadInfo.getVideoPath()));
            mUploadThread = new Thread(() -> {
                String destPath = null;
                Compressor compressor = null;
                try {
                    destPath = getCompressOutput();
                    final Video720pFormatFactory strategy = new Video720pFormatFactory();
                    compressor = new Compressor();
                    // The compressor's progress is sent to the handler and not handled here, so
                    // the counters are only changed on the handler thread.
                    compressor.setCallback(progress -> {
                        final Message msg = new Message();
                        msg.what = WHAT_COMPRESS_PROGRESS;
                        Bundle bundle = new Bundle();
                        bundle.putDouble(KEY_COMPRESS_PROGRESS, progress);
                        msg.setData(bundle);
                        mCompressHandler.sendMessage(msg);
                    });
                    Message msg = new Message();
                    msg.what = WHAT_COMPRESS_STARTED;
                    mCompressHandler.sendMessage(msg);
                    // Two separate extractors are passed so that each argument reads the source
                    // with its own position.
                    compressor.run(createExtrator(uri), createExtrator(uri), strategy, destPath);
                    Timber.d("Finish compress video: %s. Start uploading video", destPath);
                } catch (Exception e) {
                    // Clearing destPath is what routes control to the FAILED branch below,
                    // whatever stage threw.
                    destPath = null;
                    Timber.w(e);
                    // The FAILED message posted below makes the handler upload the original file.
                }
                finally
                {
                    if (compressor != null)
                    {
                        // Detaching the callback stops any further progress messages once run has
                        // returned or thrown.
                        compressor.setCallback(null);
                    }
                }
                if(destPath != null)
                {
                    final Message msg = new Message();
                    msg.what = WHAT_COMPRESS_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_COMPRESS_RESULT_PATH, destPath);
                    msg.setData(bundle);
                    mCompressHandler.sendMessage(msg);
                }
                else
                {
                    final Message msg = new Message();
                    msg.what = WHAT_COMPRESS_FAILED;
                    mCompressHandler.sendMessage(msg);
                }
            });

            mUploadThread.start();
        }
        else
        {
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Returning true marks every message as handled; a what value it does not know stops the
     * service.
     */
    private boolean processCompressMessage(final Message msg)
    {
        if(msg.what == WHAT_COMPRESS_STARTED)
        {
            Timber.i("processCompressMessage -> WHAT_COMPRESS_STARTED");
            onCompressionStarted();
        }
        else if(msg.what == WHAT_COMPRESS_SUCCESS)
        {
            Timber.i("processCompressMessage -> WHAT_COMPRESS_SUCCESS");
            onCompressionFinished(msg.getData().getString(KEY_COMPRESS_RESULT_PATH, null));
        }
        else if(msg.what == WHAT_COMPRESS_FAILED)
        {
            Timber.i("processCompressMessage -> WHAT_COMPRESS_FAILED");
            onCompressionFinished(null);
        }
        else if(msg.what == WHAT_COMPRESS_PROGRESS)
        {
            onVideoCompressorProgressChanged(msg.getData().getDouble(KEY_COMPRESS_PROGRESS, 0.0));
        }
        else
        {
            stopSelf();
        }
        return true;
    }

    private void onCompressionStarted() {

        // The title takes the mini contest name, or null if there is none, and the string resource
        // chosen for the stage key.
        final UploadPaymentInfo pi = mUploadInfo.getPaymentInfo();
        final String title = getString(R.string.upload_notification_upload_song_fmt,
                pi.getMiniContest() != null ? pi.getMiniContest().getName() : null,
                getString(ContestUtil.formatStageKey(pi.getStageKey())));
        mBuilder = mBuilder.setContentTitle(title);
        mManagerCompat.notify(NOTI_ID, mBuilder.build());
        Timber.i("onCompressionStarted");
    }

    /**
     * A non-blank path means compression succeeded: the original file is deleted and the
     * compressed one uploaded. Otherwise the original is uploaded, but only while no completion or
     * error has cleared mShouldKeepUploading.
     */
    private void onCompressionFinished(final String destPath) {
        final String srcPath = mUploadInfo.getVideoPath();
        if (StringUtils.isNotBlank(destPath)) {
            Timber.i("Success compress video. Now delete the source file and continue upload with new file");
            deleteSourceFile(srcPath);
            continueUpload(destPath);
        } else {
            Timber.i("Failed to compress video. Simply move forward by uploading original file");
            if(mShouldKeepUploading)
            {
                continueUpload(srcPath);
            }
        }
    }

    private StorageUploadProvider mUploadProvider;
    private void continueUpload(final String videoPath)
    {
        Timber.i("continueUpload: %s", videoPath);
        // Pinning compression at 1.0 makes the combined bar start at 50 percent; upload progress
        // 0.2 then shows 0.5 + 0.1 = 0.6, which is 60.
        mCompressProgress = 1.0;
        // Start Upload step
        mUploadInfo.setVideoPath(videoPath);
        mUploadProvider = new StorageUploadProvider();
        mUploadProvider.setCallback(this);
        mUploadProvider.uploadVideo(mUploadInfo);
        Log.e(FBUploadIntentService.class.getSimpleName(), "mUploadProvider.uploadVideo(mUploadInfo)");
    }

    @Override
    public void onStart(@NonNull final UploadInfo uploadInfo) {
        Timber.i("UploadProvider -> onStart: %s", uploadInfo.getVideoPath());
    }

    @Override
    public void onProgressChanged(final double newProgress) {
        onUploadProgressChanged(newProgress);
    }

    @Override
    public void onComplete(@NonNull final String videoId) {
        Timber.i("UploadProvider -> onComplete: %s", videoId);
        // Completion clears the flags, drops the foreground state and broadcasts the video id
        // before the service stops.
        onEntireServiceEnded(videoId);
        stopSelf();
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e, "UploadProvider -> onError");
        // Same teardown as completion, but the broadcast carries the throwable's localized message
        // instead of a video id.
        stopUploading();
        // Send broadcast to notify error
        final Intent intent = new Intent(ULBroadcastConstants.UPLOAD_STATUS_ACTION);
        intent.putExtra(ULBroadcastConstants.KEY_STATUS_TYPE, ULBroadcastConstants.STATUS_TYPE_ERROR);
        intent.putExtra(ULBroadcastConstants.KEY_ERROR_MESS, e.getLocalizedMessage());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("FBUploadIntentService -> onDestroy");
        // Deletes the file mUploadInfo now points at; after a successful compression that is the
        // compressed output, since the original was already deleted.
        clearResource();
        if(mUploadProvider != null) {
            // Detaching the callback stops upload events from reaching a destroyed service.
            mUploadProvider.setCallback(null);
        }
        try {
            if(mUploadThread != null && mUploadThread.isAlive() && !mUploadThread.isInterrupted()) {
                mUploadThread.interrupt();
            }
            mUploadThread = null;
        } catch (Exception e) {
            Timber.w(e);
        }
        // quitSafely lets messages already due be handled, then ends the looper thread.
        if(mCompressHandlerThread != null) mCompressHandlerThread.quitSafely();
        mCompressHandlerThread = null;
        mManagerCompat = null;
    }

    /**
     * Both values run from 0 to 1 and each makes up half of the shown progress.
     */
    private double mCompressProgress = 0;
    private double mStorageProgress = 0;

    private void onVideoCompressorProgressChanged(final double newProgress) {
        // Small compressor steps are dropped to limit notification and broadcast traffic: from
        // 0.400, a report of 0.403 is ignored and 0.410 is applied. A report of exactly 1.0 always
        // passes, so the compression half can finish.
        if(newProgress - mCompressProgress >= 0.005
                || newProgress == 1.0) {
            mCompressProgress = newProgress;
            refreshProgress();
        }
    }

    private void onUploadProgressChanged(double newProgress) {
        mStorageProgress = newProgress;
        refreshProgress();
    }

    private void refreshProgress() {
        // Example: compression 0.6 and upload 0.0 give 0.3, which becomes bar value 30; ceil
        // rounds up partial percents, so 0.301 shows 31.
        final double progress = mCompressProgress * 0.5 + mStorageProgress * 0.5;
        Timber.d("onProgressChanged: %s", progress);

        // Update Notification progress
        int barValue = (int) Math.ceil(100 * progress);
        mBuilder = mBuilder.setProgress(100, barValue, false);
        mManagerCompat.notify(NOTI_ID, mBuilder.build());

        // Broadcast Progress back
        // Send broadcast update
        final Intent intent = new Intent(ULBroadcastConstants.UPLOAD_STATUS_ACTION);
        intent.putExtra(ULBroadcastConstants.KEY_STATUS_TYPE, ULBroadcastConstants.STATUS_TYPE_PROGRESS);
        // Receivers get the raw 0 to 1 fraction, not the 0 to 100 bar value.
        intent.putExtra(ULBroadcastConstants.KEY_PROGRESS_VAL, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onEntireServiceStarted() {
        Timber.i("onEntireServiceStarted");
        // The flag is set and the STARTED broadcast sent before the worker thread exists, so
        // listeners see the start before any progress.
        setUploading(true);
        final Intent intent = new Intent(ULBroadcastConstants.UPLOAD_STATUS_ACTION);
        intent.putExtra(ULBroadcastConstants.KEY_STATUS_TYPE, ULBroadcastConstants.STATUS_TYPE_STARTED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onEntireServiceEnded(String videoId) {
        Timber.i("onEntireServiceEnded");
        stopUploading();
        // Send broadcast update
        final Intent intent = new Intent(ULBroadcastConstants.UPLOAD_STATUS_ACTION);
        intent.putExtra(ULBroadcastConstants.KEY_STATUS_TYPE, ULBroadcastConstants.STATUS_TYPE_COMPLETE);
        intent.putExtra(ULBroadcastConstants.KEY_VIDEO_ID_VAL, videoId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void stopUploading()
    {
        // Clearing this stops a later compression failure from starting an upload of the original
        // file.
        mShouldKeepUploading = false;
        setUploading(false);
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        Log.e(FBUploadIntentService.class.getSimpleName(), "stopUploading(), stopForeground()");
    }

    private void clearResource()
    {

        if(mUploadInfo != null && StringUtils.isNotBlank(mUploadInfo.getVideoPath())) {
            deleteSourceFile(mUploadInfo.getVideoPath());
        }
    }

    private void deleteSourceFile(String path)
    {
        // Null or blank paths are skipped; a failed delete is ignored without a log, and only
        // thrown exceptions are logged.
        if(path != null && StringUtils.isNotBlank(path)) {
            try {
                if(new File(path).delete())
                {
                    Timber.d("Success delete original video file after compression");
                }
            } catch (Exception e) {
                Timber.w(e, "Error on delete result file");
            }
        }
    }

    private NotificationCompat.Builder mBuilder;
    private NotificationManagerCompat mManagerCompat;

    private boolean mShouldKeepUploading = true;

    /**
     * One read of the current profile per setUploading call; the whole profile object is written
     * back with only the uploading fields changed.
     */
    private ValueEventListener mProfileAndUploadListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Nothing is written when the profile node is absent or cannot be read into a Profile.
            if(dataSnapshot.exists())
            {
                final Profile profile = dataSnapshot.getValue(Profile.class);
                if(profile != null)
                {
                    profile.setUploading(s_isLocalUploading);
                    // The start time is the current Unix epoch while uploading and 0 once it
                    // stops.
                    profile.setLastUploadStartedAt(s_isLocalUploading ? DateTimeUtil.getCurrentUnixEpoch() : 0L);
                    Timber.d("start updating flag at: %s - %s", profile.isUploading(), profile.getLastUploadStartedAt());
                    dataSnapshot.getRef().setValue(profile, (databaseError, databaseReference) -> {
                        if(databaseError == null)
                        {
                            Timber.d("Success updated flag uploading");
                        }
                        else
                        {
                            Timber.w(databaseError.toException(), "Error set uploading flag");
                        }
                    });
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching profile");
        }
    };
}
