package com.norvemex.videocompressor.provider;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;

public class CodecUtils {
    /**
     * TAG for Log
     */
    private static final String TAG = "CodecUtils";

    /**
     * Key to get rotation from MediaFormat
     */
    public static final String KEY_ROTATION = "rotation-degrees";

    /**
     * Get video track and select input extractor
     * @param extractor input media extractor
     * @return valid index or -1
     */
    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        // Only the first video track is selected; any later ones are ignored.
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            if (isVideoFormat(extractor.getTrackFormat(index))) {
                extractor.selectTrack(index);
                return index;
            }
        }
        // Returns -1 with nothing selected when there is no video track.
        return -1;
    }

    /**
     * Get audio track and select input extractor
     * @param extractor input media extractor
     * @return valid index or -1
     */
    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        for (int index = 0; index < extractor.getTrackCount(); ++index) {
            if (isAudioFormat(extractor.getTrackFormat(index))) {
                extractor.selectTrack(index);
                return index;
            }
        }
        // Returns -1 with nothing selected when there is no audio track.
        return -1;
    }

    private static boolean isAudioFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("audio/");
    }

    private static boolean isVideoFormat(MediaFormat format) {
        return getMimeTypeFor(format).startsWith("video/");
    }

    private static String getMimeTypeFor(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Create mp4 muxer
     * @param outputPathName output path name
     * @return muxer
     * @throws IOException if can not open output
     */
    public static MediaMuxer createMuxer(String outputPathName) throws IOException {
        // Output container is always MPEG-4.
        return new MediaMuxer(outputPathName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Find encoder codec name suitable with input format.
     * @param codecList codec list
     * @param format input format
     * @return target codec name
     */
    public static String findEncoderCodecName(MediaCodecList codecList, MediaFormat format) {
        return findCodecName(codecList, format, true);
    }

    /**
     * Find decoder codec name suitable with @{param format}
     * @param codecList codec list
     * @param format input format
     * @return target codec name
     */
    public static String findDecoderCodecName(MediaCodecList codecList, MediaFormat format) {
        return findCodecName(codecList, format, false);
    }

    private static String findCodecName(MediaCodecList codecList, MediaFormat format, boolean findEncoder) {
        final int frameRate;
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            // unset frame rate while looking up the codec
            format.setString(MediaFormat.KEY_FRAME_RATE, null);
        } else {
            frameRate = -1;
        }

        final String name;
        if (findEncoder) {
            name = codecList.findEncoderForFormat(format);
        } else {
            name = codecList.findDecoderForFormat(format);
        }

        Log.d(TAG, "codec name for " + (findEncoder ? "encoder" : "decoder") + " of mime "
                + format.getString(MediaFormat.KEY_MIME) + ": " + name);

        // reset frame rate
        if (frameRate > -1) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        }

        // find manual
        if (name == null || name.trim().isEmpty()) {
            return selectCodec(codecList, format.getString(MediaFormat.KEY_MIME), findEncoder);
        } else {
            return name;
        }
    }

    /**
     * Returns the first codec of the wanted direction listing the mime type, ignoring case, or
     * null if none does.
     */
    private static String selectCodec(MediaCodecList codecList, String mimeType, boolean findEncoder) {
        for (MediaCodecInfo codecInfo: codecList.getCodecInfos()) {
            if (codecInfo.isEncoder() == findEncoder) {
                final String[] types = codecInfo.getSupportedTypes();
                for (String type: types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo.getName();
                    }
                }
            }
        }

        return null;
    }
}
