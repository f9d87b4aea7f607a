/*
 * Turns a time span into display text in one of six styles chosen by the FORMAT_ constants. Each
 * public method stores the style in mFormat, builds start and end instants around the current time
 * and calls fullFormatTime. That method clears the shared builder, lets one style method append
 * fields and suffixes, and prints the Period between the two instants. The exact Duration decides
 * which fields appear, while the printed numbers come from the Period's own fields.
 */
package com.velraria.app.util;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CountdownTimeFormatter {

    public static final int FORMAT_LITERAL = 1;
    public static final int FORMAT_NUMERIC = 2;
    public static final int FORMAT_NUM_DAYS = 3;
    public static final int FORMAT_NUM_HOURS = 4;
    public static final int FORMAT_NUM_MINS = 5;
    public static final int FORMAT_LITERAL_PASSED = 6;

    /**
     * Shared by every call and cleared at the start of each format, so each call rebuilds the
     * pattern from scratch.
     */
    private final PeriodFormatterBuilder builder = new PeriodFormatterBuilder();

    /**
     * Written by each public method and read by fullFormatTime, so it must be set before
     * formatting starts.
     */
    int mFormat;

    public CountdownTimeFormatter() {

    }

    public String formatRemainingTimeFromNow(long duration, int format) {
        mFormat = format;
        DateTime startDate = DateTime.now();
        DateTime endDate = startDate.plus(duration);

        return fullFormatTime(startDate, endDate);
    }

    /**
     * timeMillis is an epoch time in milliseconds; a past value gives a positive span that ends
     * now.
     */
    public String formatPassedTimeFrom(long timeMillis, int format) {
        mFormat = format;
        DateTime startDate = new DateTime(timeMillis);
        DateTime endDate = DateTime.now();

        return fullFormatTime(startDate, endDate);
    }

    private String fullFormatTime(DateTime startDate, DateTime endDate) {

        Duration duration = new Duration(startDate, endDate);

        builder.clear();

        PeriodFormatterBuilder formatterBuilder;

        switch (mFormat) {
            case FORMAT_LITERAL_PASSED:
                formatterBuilder = formatLitteralPassed(builder, duration);
                break;

            case FORMAT_LITERAL:
                formatterBuilder = formatLitteralCountdown(builder, duration);
                break;

            case FORMAT_NUM_DAYS:
                formatterBuilder = formatNumDays(builder, duration);
                break;

            case FORMAT_NUM_HOURS:
                formatterBuilder = formatNumHours(builder, duration);
                break;

            case FORMAT_NUM_MINS:
                formatterBuilder = formatNumMins(builder, duration);
                break;

            case FORMAT_NUMERIC:
            // Any format value not listed above falls through to the numeric style.
            default:
                formatterBuilder = formatNumeric(builder, duration);
        }

        PeriodFormatter formatter = formatterBuilder.toFormatter();

        return formatter.print(getPeriod(startDate, endDate, mFormat));
    }

    private Period getPeriod(DateTime startDate, DateTime endDate, int format) {
        if (format == FORMAT_LITERAL_PASSED) {
            // The passed style needs a weeks field, so its period type has years and weeks. The
            // other styles use days and smaller units, so ten days stays 10 days rather than 1
            // week 3 days.
            return new Period(startDate.toLocalDateTime(), endDate.toLocalDateTime(), PeriodType.yearWeekDayTime());
        } else {
            return new Period(startDate.toLocalDateTime(), endDate.toLocalDateTime(), PeriodType.dayTime());
        }
    }

    private PeriodFormatterBuilder formatLitteralCountdown(PeriodFormatterBuilder builder, Duration duration) {
        // Only the largest nonzero unit is printed, so 3 days 5 hours gives "3 Days left". Below
        // one second no field is appended.
        if (duration.getStandardDays() > 0) {
            return builder.appendDays().appendSuffix(" Day left", " Days left");
        } else if (duration.getStandardHours() > 0) {
            return builder.appendHours().appendSuffix(" Hour left", " Hours left");
        } else if (duration.getStandardMinutes() > 0) {
            return builder.appendMinutes().appendSuffix(" Minute left", " Minutes left");
        } else if (duration.getStandardSeconds() > 0) {
            return builder.appendSeconds().appendSuffix(" Second left", " Seconds left");
        }

        return builder;
    }

    private PeriodFormatterBuilder formatNumeric(PeriodFormatterBuilder builder, Duration duration) {
        // Days, hours and minutes are added when the total span reaches them, and seconds are
        // always added. For 1 day 2 h 3 min 4 s every check passes and it prints "1d 2h 3m 4s".
        // The total hours (26) decide inclusion, but the period's hours field (2) is what gets
        // printed.
        if (duration.getStandardDays() > 0) {
            builder = builder.appendDays().appendSuffix("d ", "d ");
        }

        if (duration.getStandardHours() > 0) {
            builder = builder.appendHours().appendSuffix("h ", "h ");
        }

        if (duration.getStandardMinutes() > 0) {
            builder = builder.appendMinutes().appendSuffix("m ", "m ");
        }

        builder = builder.appendSeconds().appendSuffix("s", "s");

        return builder;
    }

    private PeriodFormatterBuilder formatNumDays(PeriodFormatterBuilder builder, Duration duration) {
        // printZeroAlways makes a span under a day print 0; a negative span, ending before it
        // starts, appends nothing.
        if (duration.getStandardDays() >= 0) {
            return builder.printZeroAlways().appendDays();
        }

        return builder;
    }

    private PeriodFormatterBuilder formatNumHours(PeriodFormatterBuilder builder, Duration duration) {
        if (duration.getStandardHours() >= 0) {
            return builder.printZeroAlways().appendHours();
        }

        return builder;
    }

    private PeriodFormatterBuilder formatNumMins(PeriodFormatterBuilder builder, Duration duration) {
        // Minutes appear only from two whole minutes up. For 90 seconds the standard minutes are
        // 1, so the period's seconds field is printed instead.
        if (duration.getStandardMinutes() > 1) {
            return builder.printZeroAlways().appendMinutes();
        }

        return builder.printZeroAlways().appendSeconds();
    }

    private PeriodFormatterBuilder formatLitteralPassed(PeriodFormatterBuilder builder, Duration duration) {

        // Anything under 24 hours counts as Today. From seven days up, weeks and leftover days are
        // named, so 10 days prints "1 week and 3 days ago". One to six days print a single count
        // such as "3 days ago".
        if (duration.getStandardDays() == 0) {
            return builder.appendLiteral("Today");

        } else if (duration.getStandardDays() >= 7) {
            return builder.appendWeeks()
                    .appendSuffix(" week", " weeks")
                    .appendSeparator(" and ")
                    .appendDays()
                    .appendSuffix(" day", " days")
                    .appendLiteral(" ago");

        } else
            return builder.appendDays().appendSuffix(" day ago", " days ago");
    }

}
