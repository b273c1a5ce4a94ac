package com.bratavia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times arrive as Strings of milliseconds. An empty or non-numeric one gives "" or 0.
 */
public class TimeUtil {

    /**
     * Formats with format, or "yyyy-MM-dd HH:mm:ss" when it is null.
     */
    public static String timeStamp2Date(String millis, String format) {
        return format(millis, (format == null) ? "yyyy-MM-dd HH:mm:ss" : format);
    }

    /**
     * Formats with format, or "yyyy-MM-dd" when it is null.
     */
    public static String timeStamp2ShortDate(String millis, String format) {
        return format(millis, (format == null) ? "yyyy-MM-dd" : format);
    }

    /**
     * Milliseconds left until the given time; 0 or less once it has passed.
     */
    public static long timeSub(String millis) {
        try {
            return Long.parseLong(millis) - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(String millis, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
