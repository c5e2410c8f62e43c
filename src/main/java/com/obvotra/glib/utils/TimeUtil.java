package com.obvotra.glib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatData(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when the text does not parse.
     */
    public static long dateToStamp(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Countdown "HH:mm:ss" from now until endTime (epoch milliseconds); hours may pass 24, and a
     * time already past gives "00:00:00".
     */
    public static String formate(long endTime) {
        long seconds = Math.max(0, endTime - System.currentTimeMillis()) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getNowYMD() {
        return formatData(new Date(), "yyyy-MM-dd");
    }
}
