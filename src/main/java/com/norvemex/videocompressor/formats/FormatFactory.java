package com.norvemex.videocompressor.formats;

import android.media.MediaFormat;

/**
 * Supplies encoder output formats for each track, built from the matching input track format, plus
 * the output mime types.
 */
public interface FormatFactory {
    /**
     * Create media output format for video track
     * @param inputFormat input format
     * @return output format
     */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /**
     * Create media output format for audio track
     * @param inputFormat input format
     * @return output format
     */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);

    /**
     * Get output video mime type
     * @return mime type
     */
    String getOutputVideoMimeType();

    /**
     * Get output audio mime type
     * @return mime type
     */
    String getOutputAudioMimeType();
}
