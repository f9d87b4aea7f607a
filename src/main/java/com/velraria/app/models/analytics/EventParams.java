/*
 * Holds the string keys used for analytics: parameter names such as sku, coupon and login
 * provider, and event names for contest changes and upload start and success. The fields are
 * static but not final.
 */
package com.velraria.app.models.analytics;

public class EventParams {
    public static String PARAM_PROCESS_RESULT = "process_result";
    public static String PARAM_SKU = "sku";
    public static String PARAM_COUPON = "coupon";
    public static String PARAM_LOGIN_PROVIDER = "login_provider";
    public static String PARAM_LOGIN_FAILED_MESSAGE = "login_failed_message";
    public static String CONTEST_ID = "contest_id";
    public static String PARAM_VIDEO_ID = "video_id";

    public static String LOGIN_RESULT = "login_result";
    public static String EVENT_CONTEST_CHANGED = "contest_changed";
    public static String EVENT_UPLOAD_BEGIN = "upload_begin";
    public static String EVENT_UPLOAD_SUCCESS = "upload_success";

}
