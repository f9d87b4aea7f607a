/*
 * Turns upload status broadcasts into calls on a single UploadBroadcastListener. onReceive reads
 * the status-type extra and dispatches a progress, completion or error call, each carrying its
 * matching extra. Broadcasts are dropped while no listener is set, and also when the type extra is
 * missing or matches none of the three types.
 */
package com.velraria.app.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velraria.app.fb.ULBroadcastConstants;

public class UploadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set through setListener; passing null stops delivery, because onReceive returns early when
     * this is null.
     */
    private UploadBroadcastListener mListener;

    public interface UploadBroadcastListener {

        void onError(String message);

        void onUploadProgressChanged(double progress);

        void onComplete(String videoId);
    }

    public void setListener(UploadBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String statusType;

        if (mListener == null) {
            return;
        }

        if (intent.hasExtra(ULBroadcastConstants.KEY_STATUS_TYPE)) {

            statusType = intent.getStringExtra(ULBroadcastConstants.KEY_STATUS_TYPE);

            if (ULBroadcastConstants.STATUS_TYPE_PROGRESS.equals(statusType)) {
                // Reports 0 when the progress extra is absent.
                double progressVal = intent.getDoubleExtra(ULBroadcastConstants.KEY_PROGRESS_VAL, 0);
                mListener.onUploadProgressChanged(progressVal);

            } else if (ULBroadcastConstants.STATUS_TYPE_COMPLETE.equals(statusType)) {
                // Passes null as the video id when the intent lacks that extra.
                mListener.onComplete(intent.getStringExtra(ULBroadcastConstants.KEY_VIDEO_ID_VAL));

            } else if (ULBroadcastConstants.STATUS_TYPE_ERROR.equals(statusType)) {
                mListener.onError(intent.getStringExtra(ULBroadcastConstants.KEY_ERROR_MESS));
            }
        }
    }
}
