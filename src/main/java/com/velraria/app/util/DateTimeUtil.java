/*
 * Converts between Calendar values and Unix epoch seconds, and formats them as text with
 * SimpleDateFormat's default pattern for the current locale.
 */
package com.velraria.app.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeUtil {

    @NonNull
    public static String formatDatetime(@NonNull Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        return dateFormat.format(calendar.getTime());
    }

    @NonNull
    public static String formatUnixEpochTime(long epoch) {
        Calendar calendar = DateTimeUtil.convertUnixEpochToCalendar(epoch);
        return formatDatetime(calendar);
    }

    public static long getCurrentUnixEpoch() {
        Calendar now = GregorianCalendar.getInstance();
        return convertToUnixEpoch(now);
    }

    @NonNull
    public static Calendar convertUnixEpochToCalendar(long epoch) {
        Calendar calendar = GregorianCalendar.getInstance();
        // Epoch values here are in seconds, so 1500 becomes 1,500,000 ms.
        calendar.setTimeInMillis(epoch * 1000);
        return calendar;
    }

    public static long convertToUnixEpoch(Calendar calendar) {
        // Integer division drops the milliseconds: 1,500,999 ms gives 1500.
        return calendar.getTimeInMillis() / 1000;
    }

}
