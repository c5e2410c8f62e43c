/*
 * Round-trips a date string through a timestamp, checks the result for input that cannot be
 * parsed, and checks countdown formatting from a target time in milliseconds.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

/** The date conversions behind order times and countdowns. */
public class TimeUtilTest {

    @Test
    public void convertsDatesAndCountsDown() {
        long stamp = TimeUtil.dateToStamp("2024-03-05 08:09:10");
        assertEquals("2024-03-05 08:09:10", TimeUtil.formatData(new Date(stamp), "yyyy-MM-dd HH:mm:ss"));
        // A string in another format gives 0 instead of an exception.
        assertEquals(0, TimeUtil.dateToStamp("2024/03/05"));
        // A target in the past shows 00:00:00 rather than a negative time.
        assertEquals("00:00:00", TimeUtil.formate(System.currentTimeMillis() - 5000));
        // 25 h 1 min 1 s ahead gives 25:01:01, so hours do not wrap at 24; the extra 500 ms covers
        // the time spent between the two clock reads.
        String left = TimeUtil.formate(System.currentTimeMillis() + (25 * 3600 + 61) * 1000L + 500);
        assertEquals("25:01:01", left);
    }
}
