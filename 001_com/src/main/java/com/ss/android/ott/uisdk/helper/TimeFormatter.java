/*
 * Formats a duration in seconds as mm:ss, or as hh:mm:ss once it reaches an hour, padding each
 * field to two digits.
 */
package com.ss.android.ott.uisdk.helper;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class TimeFormatter {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Example: 3725 splits into 1 h, 2 min and 5 s, giving 01:02:05, while 59 gives 00:59. Hours
     * above 99 print in full, so 360000 gives 100:00:00.
     */
    public static String formatDuration(long duration) {
        String hour = "";
        long h = duration / 60 / 60;
        if (h > 0) {
            hour = h >= 10 ? String.valueOf(h) : "0" + h;
        }
        duration = duration - h * 60 * 60;
        String min;
        long min2 = duration / 60;
        if (min2 >= 10) {
            min = String.valueOf(min2);
        } else {
            min = "0" + min2;
        }
        duration %= 60;
        String second;
        if (duration >= 10) {
            second = String.valueOf(duration);
        } else {
            second = "0" + duration;
        }
        if (TextUtils.isEmpty(hour)) {
            return min + ":" + second;
        } else {
            return hour + ":" + min + ":" + second;
        }
    }
}
