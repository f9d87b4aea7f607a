/*
 * Shared string constants for an upload-status broadcast: one intent action, extra keys for status
 * type, progress, video id and error message, and four status-type values.
 */
package com.velraria.app.fb;

public class ULBroadcastConstants {
    public static final String UPLOAD_STATUS_ACTION = "com.velraria.app.UPLOAD_STATUS_ACTION";
    public static final String KEY_STATUS_TYPE = "KEY_STATUS_TYPE";
    public static final String KEY_PROGRESS_VAL = "KEY_PROGRESS_VAL";
    public static final String KEY_VIDEO_ID_VAL = "KEY_VIDEO_ID_VAL";
    public static final String KEY_ERROR_MESS = "KEY_ERROR_MESS";

    public static final String STATUS_TYPE_STARTED = "STATUS_TYPE_STARTED";
    public static final String STATUS_TYPE_PROGRESS = "STATUS_TYPE_PROGRESS";
    public static final String STATUS_TYPE_ERROR = "STATUS_TYPE_ERROR";
    public static final String STATUS_TYPE_COMPLETE = "STATUS_TYPE_COMPLETE";
}
