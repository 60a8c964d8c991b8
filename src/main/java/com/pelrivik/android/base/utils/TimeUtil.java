/*
 * Formats times with SimpleDateFormat patterns, reads the current time as text, parses the full
 * date-time pattern back, and converts millisecond spans with TimeUnit. A fresh formatter is made
 * on each call, so no formatter is shared between threads.
 */
package com.pelrivik.android.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date and time formatting. The formatters take a time in milliseconds, or in seconds when the
 * value is too small to be a millisecond time of this era (callers pass both).
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static long toMillis(long time) {
        // Values below 100,000,000,000 are taken as seconds and multiplied by 1000, e.g.
        // 1,700,000,000 becomes 1,700,000,000,000 ms; larger values are already milliseconds.
        return time < 100000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        // These use the device locale and time zone, while the getCurrent methods fix the US
        // locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatTime(long time) {
        return format("HH:mm", time);
    }

    public static String formatDay(long time) {
        return format("yyyyMMdd", time);
    }

    /** The header date of a file group, e.g. "2024/05/01". */
    public static String formatFileTime(long time) {
        return format("yyyy/MM/dd", time);
    }

    /** A duration in milliseconds as "HH:mm:ss". */
    public static String formatDuration(long duration) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(duration, 0));
        // E.g. 3,725,000 ms is 3725 s, giving 01:02:05; hours are not capped at 24, and negative
        // durations show as 00:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentHour() {
        return new SimpleDateFormat("yyyy-MM-dd HH", Locale.US).format(new Date());
    }

    public static String getCurrentDayForGMT() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The day is taken in GMT, so near midnight it can differ from getCurrentDate, which uses
        // the device zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** Parses a {@link #getCurrentTime()} string; 0 when it does not parse. */
    public static long parseTime(String time) {
        try {
            // Uses the same pattern and US locale as getCurrentTime; a null string also ends in 0
            // through the caught exception.
            Date date = new SimpleDateFormat(DATE_TIME, Locale.US).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Whole days from start to end (milliseconds). */
    public static int daysBetween(long start, long end) {
        // toDays truncates toward zero, e.g. 36 hours gives 1 and minus 36 hours gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(end - start);
    }

    public static int getTotalMinutes(long millis) {
        return (int) TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    public static long getTotalHours(long millis) {
        return TimeUnit.MILLISECONDS.toHours(millis);
    }

    public static long millisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }
}
