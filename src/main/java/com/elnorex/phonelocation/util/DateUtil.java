/*
 * Formats times for display and for server requests with SimpleDateFormat in the device's default
 * time zone; the day helpers shift today's date with Calendar before formatting.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the screens and the server show them, in the device's time zone.
 */
public class DateUtil {

    public static String format(long time, String pattern) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // Locale.CHINA fixes the symbols used for any names in the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Hours, minutes and seconds, e.g. 3,725,000 ms gives "01:02:05". Negative counts as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Hours are not capped at 24, e.g. 100 hours prints "100:00:00". Leftover milliseconds are
        // dropped, so 999 ms gives "00:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    private static Calendar dayFromToday(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    /**
     * The day offset days from today as the server's day string yyyy-MM-dd: 0 is today, -1
     * yesterday.
     */
    public static String getDate(int offset) {
        return format(dayFromToday(offset).getTimeInMillis(), "yyyy-MM-dd");
    }

    /**
     * A short label (M月d日) for the day before the day offset days from today: -1 (yesterday)
     * names the day before yesterday, the third day of the history buttons.
     */
    public static String getDateLabel(int offset) {
        return format(dayFromToday(offset - 1).getTimeInMillis(), "M月d日");
    }
}
