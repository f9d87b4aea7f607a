/*
 * run does its setup on the caller's thread, then sleeps on the Compressor monitor while the codec
 * callbacks move the data. Video samples go from the extractor into the decoder, and decoded
 * frames wait in deques until an encoder input buffer is free. Encoded frames go to the muxer,
 * with audio samples written up to each frame's time. The three deques, mDone, mError, mEventCount
 * and the muxer state are only touched under that monitor. The muxer starts when the encoder
 * reports its format, so the audio track is added before that but written only after. Success sets
 * mDone and failure sets mError through fail; either one wakes run, which then releases
 * everything.
 */
package com.norvemex.videocompressor.provider;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvemex.videocompressor.formats.FormatFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Re-encodes the video track to the factory's video format and copies the audio track unchanged
 * into an MP4. Frames pass through byte buffers (scaled as YUV 4:2:0 images where the codecs give
 * images), and both codecs run asynchronously on one handler thread, so their callbacks never
 * overlap. run blocks until the output is complete.
 */
public class Compressor {
    /**
     * TAG for Log
     */
    private static final String TAG = "Compressor";

    /**
     * run fails when the codecs report nothing for this many seconds
     */
    private static final int STALL_TIMEOUT_SECONDS = 10;

    /**
     * Optional listener. Progress reports come from the codec thread during encoding, and the
     * final 1.0 comes from run's thread.
     */
    private CompressorCallback mCallback;

    /**
     * Both extractors are released by release, so after run they belong to this object.
     */
    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    /**
     * Stays -1 until the encoder reports its output format.
     */
    private int mVideoTrack = -1;
    /**
     * -1 when the source has no audio or its audio is used up; writeAudioUntil then does nothing.
     */
    private int mAudioTrack = -1;
    /**
     * Guards every muxer write and decides whether release calls stop.
     */
    private boolean mMuxerStarted;
    /**
     * 0 when the track has no duration, which turns off progress reports until the final 1.0.
     */
    private long mDurationUs;
    /**
     * Kept in step with mDecodedInfos: one decoder output index and one BufferInfo per frame, both
     * first-in first-out.
     */
    private final ArrayDeque<Integer> mDecodedIndices = new ArrayDeque<>();
    private final ArrayDeque<MediaCodec.BufferInfo> mDecodedInfos = new ArrayDeque<>();
    /**
     * Encoder input buffers handed over by the encoder and not yet filled.
     */
    private final ArrayDeque<Integer> mEncoderInputIndices = new ArrayDeque<>();
    /**
     * Reused for every audio sample, because each one is written before the next is read.
     */
    private final MediaCodec.BufferInfo mAudioInfo = new MediaCodec.BufferInfo();
    /**
     * Allocated only when there is an audio track.
     */
    private ByteBuffer mAudioBuffer;

    /**
     * Set at encoder end of stream or by release; from then on onEvent makes callbacks ignore
     * their event.
     */
    private boolean mDone;
    /**
     * Holds only the first failure.
     */
    private Exception mError;
    /**
     * Raised once per callback, under the monitor; run compares it across waits to detect stalls.
     */
    private long mEventCount;

    public void setCallback(CompressorCallback callback) {
        mCallback = callback;
    }

    /**
     * Compress the selected tracks into destPath.
     * @param videoExtractor source extractor used for the video track
     * @param audioExtractor extractor over the same source used for the audio track
     * @param formatFactory gives the output video format
     * @param destPath output mp4 path
     * @throws IOException if there is no video track, no codec fits or a codec fails
     */
    public void run(MediaExtractor videoExtractor, MediaExtractor audioExtractor, FormatFactory formatFactory,
                    String destPath) throws IOException {
        // Stored before the try block so that release can close them even when setup fails early.
        mVideoExtractor = videoExtractor;
        mAudioExtractor = audioExtractor;
        HandlerThread codecThread = new HandlerThread("Compressor_Codecs");
        try {
            // Returns a negative index when the source has no video track; run then fails before
            // any muxer exists.
            final int videoIndex = CodecUtils.getAndSelectVideoTrackIndex(videoExtractor);
            if (videoIndex < 0) {
                throw new IOException("No video track");
            }
            final MediaFormat inputFormat = videoExtractor.getTrackFormat(videoIndex);
            // A missing duration becomes 0.
            mDurationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;

            // The frames are handed over in memory, so the encoder takes flexible YUV 4:2:0, not a Surface.
            final MediaFormat outputFormat = formatFactory.createVideoOutputFormat(inputFormat);
            // Set before the encoder search, so this color format is part of what the search is
            // given.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            final MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            final String decoderName = CodecUtils.findDecoderCodecName(codecList, inputFormat);
            final String encoderName = CodecUtils.findEncoderCodecName(codecList, outputFormat);
            // Either codec missing fails run before the muxer file is created.
            if (decoderName == null || encoderName == null) {
                throw new IOException("No codec for " + inputFormat + " to " + outputFormat);
            }
            // Added only after the decoder search, so the search sees the track's own format; the
            // configured decoder is then asked for flexible YUV output.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            mMuxer = CodecUtils.createMuxer(destPath);
            // The source rotation is carried over as a hint, which the muxer accepts only before
            // it starts.
            if (inputFormat.containsKey(CodecUtils.KEY_ROTATION)) {
                mMuxer.setOrientationHint(inputFormat.getInteger(CodecUtils.KEY_ROTATION));
            }
            final int audioIndex = CodecUtils.getAndSelectAudioTrackIndex(audioExtractor);
            if (audioIndex >= 0) {
                final MediaFormat audioFormat = audioExtractor.getTrackFormat(audioIndex);
                // Audio gets its muxer track first, while the muxer is still unstarted; the video
                // track follows in onOutputFormatChanged.
                mAudioTrack = mMuxer.addTrack(audioFormat);
                // Sized to the track's largest sample when known, otherwise 256 * 1024 = 262144
                // bytes.
                mAudioBuffer = ByteBuffer.allocate(audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024);
            }

            // The thread must be started before its looper can host the codecs whose callbacks it
            // delivers.
            codecThread.start();
            // Codecs are created through this handler on the codec thread. A null from getCodec
            // counts as a failed creation and is checked below.
            final CodecCreatorCallbackHandler creator = new CodecCreatorCallbackHandler(codecThread.getLooper());
            creator.create(encoderName, mEncoderCallback);
            mEncoder = creator.getCodec();
            creator.create(decoderName, mDecoderCallback);
            mDecoder = creator.getCodec();
            if (mEncoder == null || mDecoder == null) {
                throw new IOException("Cannot create codecs " + encoderName + ", " + decoderName);
            }

            // Every callback locks this same monitor, so none can run until run reaches wait,
            // which releases it. By then both codecs are configured and started.
            synchronized (this) {
                mEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mDecoder.configure(inputFormat, null, null, 0);
                mEncoder.start();
                mDecoder.start();

                // Counts consecutive waits in which no callback arrived. Any event resets it to 0,
                // and ten quiet waits in a row raise "Codecs stalled".
                int idleSeconds = 0;
                while (!mDone && mError == null) {
                    final long events = mEventCount;
                    try {
                        // fail and the encoder's end of stream call notifyAll, which ends the wait
                        // early.
                        wait(1000);
                    } catch (InterruptedException e) {
                        // An interrupt becomes an IOException; the finally block still releases
                        // everything.
                        throw new IOException("Interrupted", e);
                    }
                    idleSeconds = mEventCount == events ? idleSeconds + 1 : 0;
                    if (idleSeconds >= STALL_TIMEOUT_SECONDS) {
                        throw new IOException("Codecs stalled");
                    }
                }
                // The loop also exits on error, so the cause has to be checked here.
                if (mError != null) {
                    throw new IOException("Compression failed", mError);
                }
            }
        } finally {
            // Runs on success, failure and interrupt alike.
            release(codecThread);
        }
        // Reached only when nothing was thrown, after everything has been released.
        notifyProgress(1.0);
    }

    private void release(HandlerThread codecThread) {
        synchronized (this) {
            // Stops callbacks from touching the codecs and muxer while they are released.
            mDone = true;
        }
        // A failing stop is only logged, so release is still reached for both codecs.
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop decoder", e);
            }
            mDecoder.release();
        }
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop encoder", e);
            }
            mEncoder.release();
        }
        // The codec thread ends only after both codecs that post to it are released.
        codecThread.quitSafely();
        if (mMuxer != null) {
            try {
                // stop is valid only on a started muxer. release runs in the finally block even if
                // stop throws.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } finally {
                mMuxer.release();
            }
        }
        // The caller must not use either extractor after run returns or throws.
        mVideoExtractor.release();
        mAudioExtractor.release();
    }

    private final MediaCodec.Callback mDecoderCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            synchronized (Compressor.this) {
                // Events arriving after the end are still counted but otherwise ignored.
                if (!onEvent()) return;
                final ByteBuffer buffer = codec.getInputBuffer(index);
                // Reads the next video sample straight into the decoder's input buffer. A negative
                // size means the samples are used up, so an empty buffer carries the end-of-stream
                // flag.
                final int size = mVideoExtractor.readSampleData(buffer, 0);
                if (size < 0) {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    // The sample's time is read before advance moves the extractor to the next
                    // sample.
                    codec.queueInputBuffer(index, 0, size, mVideoExtractor.getSampleTime(), 0);
                    mVideoExtractor.advance();
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            synchronized (Compressor.this) {
                if (!onEvent()) return;
                // Empty output without end of stream carries no frame and is returned at once. An
                // empty end-of-stream buffer is still queued so the encoder learns of the end.
                if (info.size == 0 && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    codec.releaseOutputBuffer(index, false);
                    return;
                }
                // A separate BufferInfo is queued for each index, so the deque entries do not
                // share the callback's object.
                final MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
                copy.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                mDecodedIndices.add(index);
                mDecodedInfos.add(copy);
                // Pairs the frame now if an encoder input buffer is already waiting.
                feedEncoder();
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            // Errors go to fail, which records the first one and wakes run.
            fail(e);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // copyFrame reads each frame's crop rectangle from its own image, so nothing is stored
            // here.
            Log.d(TAG, "decoder output format " + format);
        }
    };

    private final MediaCodec.Callback mEncoderCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            synchronized (Compressor.this) {
                if (!onEvent()) return;
                // A free encoder input is queued and immediately offered any waiting decoded
                // frame.
                mEncoderInputIndices.add(index);
                feedEncoder();
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            synchronized (Compressor.this) {
                if (!onEvent()) return;
                // Codec config buffers and empty buffers are not written as samples. The muxer got
                // the track format in onOutputFormatChanged.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    if (!mMuxerStarted) {
                        fail(new IllegalStateException("Encoder output before its format"));
                        return;
                    }
                    mMuxer.writeSampleData(mVideoTrack, codec.getOutputBuffer(index), info);
                    // After each video frame, audio up to that frame's time is written, which
                    // keeps the two tracks interleaved.
                    writeAudioUntil(info.presentationTimeUs);
                    if (mDurationUs > 0) {
                        // For example, a frame at 5,000,000 us in a 20,000,000 us clip reports
                        // 0.25. Times past the duration are capped at 1.0.
                        notifyProgress(Math.min(1.0, (double) info.presentationTimeUs / mDurationUs));
                    }
                }
                // Every output buffer is returned, including config and empty ones.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!mMuxerStarted) {
                        fail(new IllegalStateException("No encoded video"));
                        return;
                    }
                    // Writes whatever audio remains after the last video frame.
                    writeAudioUntil(Long.MAX_VALUE);
                    // This is the only success path; notifyAll wakes run so it can leave its loop.
                    mDone = true;
                    Compressor.this.notifyAll();
                }
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            fail(e);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            synchronized (Compressor.this) {
                if (!onEvent()) return;
                // A second format would need a new track, and the muxer is already started.
                if (mMuxerStarted) {
                    fail(new IllegalStateException("Encoder format changed twice"));
                    return;
                }
                mVideoTrack = mMuxer.addTrack(format);
                mMuxer.start();
                mMuxerStarted = true;
            }
        }
    };

    /**
     * Marks codec activity for the stall check.
     * @return false if run has already ended and the event must be ignored
     */
    private boolean onEvent() {
        // Counted even when the event is then ignored, because any activity proves the codecs are
        // alive.
        mEventCount++;
        return !mDone && mError == null;
    }

    /**
     * Synchronized because the onError callbacks call it without holding the monitor.
     */
    private synchronized void fail(Exception e) {
        Log.e(TAG, "compression error", e);
        // Later errors are logged but not kept, so run reports the first cause.
        if (mError == null) {
            mError = e;
        }
        notifyAll();
    }

    /**
     * Pairs each decoded frame with a free encoder input buffer, in order.
     */
    private void feedEncoder() {
        try {
            // Stops as soon as either side runs out, and the rest waits for the next callback. For
            // example, two decoded frames and one free input give one pair, and one frame stays
            // queued.
            while (!mDecodedIndices.isEmpty() && !mEncoderInputIndices.isEmpty()) {
                final int decoderIndex = mDecodedIndices.poll();
                final MediaCodec.BufferInfo info = mDecodedInfos.poll();
                final int encoderIndex = mEncoderInputIndices.poll();
                // A frame of size 0, such as an empty end-of-stream buffer, queues 0 bytes and
                // copies nothing.
                final int size = info.size > 0 ? copyFrame(decoderIndex, info, encoderIndex) : 0;
                // The decoder buffer is returned unrendered once its bytes are in the encoder
                // buffer.
                mDecoder.releaseOutputBuffer(decoderIndex, false);
                // Only the end-of-stream flag is passed on; other decoder flags are dropped.
                mEncoder.queueInputBuffer(encoderIndex, 0, size, info.presentationTimeUs,
                        info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Copy one decoded frame into the encoder's input buffer.
     * @return bytes to queue
     */
    private int copyFrame(int decoderIndex, MediaCodec.BufferInfo info, int encoderIndex) {
        // Read before the images are requested; it is the size queued when the planes are filled
        // in place.
        final int capacity = mEncoder.getInputBuffer(encoderIndex).capacity();
        final Image source = mDecoder.getOutputImage(decoderIndex);
        // The encoder image is requested only when the decoder gave an image.
        final Image target = source != null ? mEncoder.getInputImage(encoderIndex) : null;
        if (source != null && target != null) {
            final Rect crop = source.getCropRect();
            final Image.Plane[] sourcePlanes = source.getPlanes();
            final Image.Plane[] targetPlanes = target.getPlanes();
            // Handles planes 0, 1 and 2 as Y, U and V. For example, a 1920x1080 crop into a
            // 1280x720 target scales chroma from 960x540 to 640x360.
            for (int i = 0; i < 3; i++) {
                // Chroma planes of YUV 4:2:0 have half the luma width and height.
                final int shift = i == 0 ? 0 : 1;
                scalePlane(sourcePlanes[i], crop.left >> shift, crop.top >> shift,
                        crop.width() >> shift, crop.height() >> shift,
                        targetPlanes[i], target.getWidth() >> shift, target.getHeight() >> shift);
            }
            // Image planes are written in place, so the whole input buffer is queued.
            return capacity;
        }
        // Without images both codecs are assumed to share one layout and size.
        final ByteBuffer input = mDecoder.getOutputBuffer(decoderIndex);
        final ByteBuffer output = mEncoder.getInputBuffer(encoderIndex);
        // Copies the frame bytes, cut to what the encoder buffer can hold. For example, a
        // 3,110,400-byte frame into 3,000,000 free bytes copies 3,000,000, and that is the size
        // returned.
        input.position(info.offset);
        input.limit(info.offset + Math.min(info.size, output.remaining()));
        output.put(input);
        return output.position();
    }

    /**
     * Nearest-neighbour scaling of one plane from the source area to the whole target plane.
     */
    private static void scalePlane(Image.Plane source, int left, int top, int width, int height,
                                   Image.Plane target, int targetWidth, int targetHeight) {
        // Absolute get and put calls leave both buffers' positions unchanged.
        final ByteBuffer in = source.getBuffer();
        final ByteBuffer out = target.getBuffer();
        final int inPixel = source.getPixelStride();
        final int inRow = source.getRowStride();
        final int outPixel = target.getPixelStride();
        final int outRow = target.getRowStride();
        for (int y = 0; y < targetHeight; y++) {
            // Target row y takes source row top + y * height / targetHeight. For example, from
            // 1080 to 720 rows, y = 2 reads row top + 3. Row and pixel strides turn rows and
            // columns into byte offsets.
            final int inStart = (top + y * height / targetHeight) * inRow + left * inPixel;
            final int outStart = y * outRow;
            for (int x = 0; x < targetWidth; x++) {
                // Column x reads source column x * width / targetWidth, with integer division. The
                // pixel stride also handles chroma planes whose samples are interleaved.
                out.put(outStart + x * outPixel, in.get(inStart + x * width / targetWidth * inPixel));
            }
        }
    }

    /**
     * Copy the audio samples up to the given time straight into the muxer, keeping the tracks
     * interleaved.
     */
    private void writeAudioUntil(long timeUs) {
        // Nothing to do without audio or once the audio is used up.
        if (mAudioTrack < 0) return;
        while (true) {
            final int size = mAudioExtractor.readSampleData(mAudioBuffer, 0);
            if (size < 0) {
                // Marks the audio as finished, so later calls return at once.
                mAudioTrack = -1;
                return;
            }
            final long sampleTime = mAudioExtractor.getSampleTime();
            // A sample later than timeUs is left unadvanced, so the next call reads it again.
            if (sampleTime > timeUs) return;
            // Only the sync flag is passed on from the extractor's flags.
            mAudioInfo.set(0, size, sampleTime, mAudioExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC);
            mMuxer.writeSampleData(mAudioTrack, mAudioBuffer, mAudioInfo);
            mAudioExtractor.advance();
        }
    }

    private void notifyProgress(double progress) {
        // Read once into a local, so a setCallback(null) between the check and the call cannot
        // reach the call.
        final CompressorCallback callback = mCallback;
        if (callback != null) {
            callback.onProgressChanged(progress);
        }
    }
}
