/*
 * Maps a file extension to a MIME type through Android's MimeTypeMap.
 */
package com.velraria.app.models.platform;

import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import org.apache.commons.lang3.StringUtils;

public class MediaUtils {

    /**
     * Returns null for a blank extension or one the map does not know. The extension is given
     * without a dot, as in "mp4".
     */
    @Nullable
    public static String getMimeType(String extension) {
        String mimeType = null;
        if (StringUtils.isNotBlank(extension)) {
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            mimeType = singleton.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
