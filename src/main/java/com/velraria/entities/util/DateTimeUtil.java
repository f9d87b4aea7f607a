/*
 * Converts between Unix epoch seconds and Calendar or millisecond values, and formats them as text
 * in the default locale and time zone.
 */
package com.velraria.entities.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeUtil {

    public static String formatDatetime(Calendar calendar) {
        // The no-argument SimpleDateFormat uses the default pattern and locale.
        DateFormat df = new SimpleDateFormat();
        return df.format(calendar.getTime());
    }

    public static String formatUnixEpochTime(long unixEpoch){
        return formatDatetime(convertUnixEpochToCalendar(unixEpoch));
    }

    public static String formatUnixEpochDateOnly(long unixEpoch){
        // Seconds become milliseconds before formatting, so 86400 gives 02/01/1970 in UTC.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(toMillis(unixEpoch));
    }

    public static long getCurrentUnixEpoch() {
        return convertToUnixEpoch(GregorianCalendar.getInstance());
    }

    private static long convertToUnixEpoch(Calendar calendar) {
        // Integer division truncates, so 1500 ms gives 1 second.
        return calendar.getTimeInMillis() / 1000;
    }

    public static Calendar convertUnixEpochToCalendar(long unixEpoch){
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(unixEpoch * 1000);
        return calendar;
    }

    private static long toMillis(long unixEpoch){
        return (unixEpoch * 1000);
    }

}
