// Stand-in for Hyphenate's DateUtils: chat timestamps (HH:mm today, 昨天 HH:mm, M月d日 HH:mm, with the year when not this year); see com/hyphenate/README.md.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final long CLOSE_ENOUGH_MS = 60_000;

    public static String getTimestampString(Date date) {
        Calendar when = Calendar.getInstance();
        when.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(when, today)) pattern = "HH:mm";
        else if (sameDay(when, yesterday)) pattern = "昨天 HH:mm";
        else if (when.get(Calendar.YEAR) == today.get(Calendar.YEAR)) pattern = "M月d日 HH:mm";
        else pattern = "yyyy年M月d日 HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
    }

    // A duration in milliseconds as mm:ss, or h:mm:ss from one hour on.
    public static String toTime(int millis) {
        int s = Math.max(0, millis) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
