package com.norvemex.videocompressor.formats;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;

/**
 * Targets AVC video with a 720 px short side at 2 Mbps, and AAC-LC audio.
 */
public class Video720pFormatFactory implements FormatFactory {

    /**
     * Standard short for output resolution: px
     */
    private static final int STANDARD_VIDEO_RESOLUTION_SHORT = 720;
    /**
     * Output video bit rate
     */
    private static final int OUTPUT_VIDEO_BIT_RATE = 2000000;
    /**
     * Output video color format
     */
    private static final int OUTPUT_VIDEO_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    /**
     * Output video frame rate
     */
    private static final int OUTPUT_VIDEO_FRAME_RATE = 30;
    /**
     * Output video I-frame interval
     */
    private static final int OUTPUT_VIDEO_IFRAME_INTERVAL = 3;
    /**
     * Output video mime type: H.264 advanced video
     */
    private static final String OUTPUT_VIDEO_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Output audio bit rate for mono channel
     */
    private static final int OUTPUT_AUDIO_MONO_BIT_RATE = 131072;
    /**
     * Output audio bit rate for stereo channel
     */
    private static final int OUTPUT_AUDIO_STEREO_BIT_RATE = 196608;
    /**
     * Output audio mime type: AAC audio format
     */
    private static final String OUTPUT_AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Output audio AAC profile
     */
    private static final int OUTPUT_AUDIO_AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        // calculate size
        int originWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int originHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Only frames with a short side above 720 are scaled; smaller ones pass through unchanged.
        final Size size = FormatUtils.calculateOutputSize(originWidth, originHeight, STANDARD_VIDEO_RESOLUTION_SHORT);

        // create output video format
        MediaFormat videoFormat = MediaFormat.createVideoFormat(OUTPUT_VIDEO_MIME_TYPE, size.getWidth(), size.getHeight());
        // Surface color format means the encoder takes frames from an input Surface, not from byte
        // buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, OUTPUT_VIDEO_COLOR_FORMAT);
        // Keeps the source frame rate when the input gives one, else falls back to 30.
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
                : OUTPUT_VIDEO_FRAME_RATE);
        // Interval is in seconds: one key frame every 3 seconds.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, OUTPUT_VIDEO_IFRAME_INTERVAL);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, OUTPUT_VIDEO_BIT_RATE);

        return videoFormat;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        // select output audio bit rate by channel count and copy sample rate
        final int channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        final int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Sample rate and channel count are copied as-is, so the input format must carry both
        // keys.
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(OUTPUT_AUDIO_MIME_TYPE, sampleRate, channelCount);
        // Any count above one gets the stereo rate, 196608 = 192 * 1024 bps; mono gets 131072 =
        // 128 * 1024 bps.
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, channelCount > 1 ? OUTPUT_AUDIO_STEREO_BIT_RATE : OUTPUT_AUDIO_MONO_BIT_RATE);
        audioFormat.setInteger(MediaFormat.KEY_PROFILE, OUTPUT_AUDIO_AAC_PROFILE);
        return audioFormat;
    }

    @Override
    public String getOutputVideoMimeType() {
        return OUTPUT_VIDEO_MIME_TYPE;
    }

    @Override
    public String getOutputAudioMimeType() {
        return OUTPUT_AUDIO_MIME_TYPE;
    }
}
