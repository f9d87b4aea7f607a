/*
 * Creates a MediaCodec by name on the thread of the Looper given to the constructor and attaches
 * its callback there, while the thread that calls create() blocks until that work finishes. The
 * fields are shared between the two threads: create() fills them in, handleMessage() writes the
 * result, and getCodec() reads it back.
 */
package com.norvemex.videocompressor.provider;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

class CodecCreatorCallbackHandler extends Handler {
    private static final String TAG = "callback-handler";

    private String mCodecName;
    private boolean mSetDone;
    private MediaCodec mCodec;
    private MediaCodec.Callback mCallback;

    CodecCreatorCallbackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            mCodec = MediaCodec.createByCodecName(mCodecName);
        } catch (IOException e) {
            Log.e(TAG, "error createEncoderByType", e);
            // getCodec() then gives null, not the codec of an earlier create().
            mCodec = null;
        }

        // set callback
        if (mCodec != null) {
            mCodec.setCallback(mCallback);
        }

        // notify that create done
        synchronized (this) {
            mSetDone = true;
            notifyAll();
        }
    }

    /**
     * This blocks until handleMessage() has run, so it must not be called on this handler's own
     * looper thread, or the wait never ends. The fields are set before the message is sent, so
     * handleMessage() reads the new values.
     */
    void create(String codecName, MediaCodec.Callback callback) {
        mCodecName = codecName;
        mCallback = callback;
        mSetDone = false;
        sendEmptyMessage(0);

        synchronized (this) {
            while (!mSetDone) {
                try {
                    // An interrupt is only logged, and the loop keeps waiting for the flag.
                    wait();
                } catch (InterruptedException e) {
                    Log.w(TAG, "InterruptedException", e);
                }
            }
        }
    }

    MediaCodec getCodec() {
        return mCodec;
    }

}
