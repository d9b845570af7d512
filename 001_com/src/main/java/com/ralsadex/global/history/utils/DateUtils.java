/*
 * Formats a millisecond duration as a zero-padded "minutes:seconds" string.
 */
package com.ralsadex.global.history.utils;

public class DateUtils {
    /**
     * Integer division drops partial seconds, so 125,500 ms becomes 125 s and "02:05". Minutes are
     * not capped at 59, so 3,725,000 ms gives "62:05".
     */
    public static String MsToMin(long currentProgress) {
        long current = currentProgress / 1000;     //总秒数
        long min = current / 60; //分
        long sec = current % 60; //秒
        String time;
        if (sec >= 10) {
            time = String.valueOf(sec);
        } else {
            time = "0" + sec;
        }
        if (min >= 10) {
            time = String.valueOf(min) + ":" + time;
        } else {
            time = "0" + min + ":" + time;
        }
        return time;
    }
}
