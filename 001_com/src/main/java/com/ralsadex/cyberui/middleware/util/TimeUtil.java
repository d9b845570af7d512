/*
 * Converts between epoch milliseconds, Date objects and formatted strings, and checks the current
 * time against daily periods written as "HH:mm:ss-HH:mm:ss". Each call builds a fresh
 * SimpleDateFormat in the default locale and time zone, so no formatter state is shared between
 * calls. The period methods take today's date from getCurrentFullTime, append a period bound, and
 * parse the result back through stringToLong and stringToDate. In that path a failed parse becomes
 * null and then 0.
 */
package com.ralsadex.cyberui.middleware.util;

import android.net.ParseException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具类，关于时间的转换
 */
public class TimeUtil {
    /**
     * One day in milliseconds, 86,400,000. It is used to round day counts and to shift a period
     * start by a day.
     */
    private static final long DAYTIMEMILLIS = 1000 * 60 * 60 * 24;
    /**
     * One minute plus one millisecond, 60,001 ms. getStartTimeDifference returns it when the start
     * time is not still ahead.
     */
    private static final long TIMEMDIFFERENCE = 60 * 1000 + 1;
    private static final String TAG = "cyberui.TimeUtil";

    /**
     * 本地化时间 。。
     */
    public static String formatTime(long currentTimeMillis) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        date.setTime(currentTimeMillis);
        // hh is the 12-hour clock and there is no AM/PM marker, so 13:05 prints as 01:05. The
        // output carries no year.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/hh:mm:ss.SSS");
        return format.format(date);
    }


    /**
     * 计算当前日期和某个日期相差几天
     */
    public static int getDiffDays(String date, int defaultNum) {
        if (TextUtils.isEmpty(date)) {
            return defaultNum;
        }

        int diffDay = defaultNum;

        // A string that fails to parse is logged and defaultNum is returned.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");

        // Formatting today as yyyyMMdd and parsing it back drops the time of day. Both dates then
        // sit at local midnight, so the gap is whole days give or take a daylight-saving shift.
        String currentDate = myFormatter.format(new Date(System.currentTimeMillis()));
        try {
            Date cDate = myFormatter.parse(currentDate);
            Date oDate = myFormatter.parse(date);
            // A past date gives a positive count and a future date a negative one. Rounding takes
            // out a daylight-saving hour in the gap.
            diffDay = (int) Math.round((cDate.getTime() - oDate.getTime()) / (double) DAYTIMEMILLIS);
        } catch (Exception e) {
            Logger.d(TAG, "getDiffDays error: " +e);
        }
        return diffDay;
    }

    public static String getCurrentDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    public static String getCurrentTime(long timeMillis) {
        Date currentTime = new Date(timeMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return formatter.format(currentTime);
    }

    /**
     * 将字符串转为时间戳
     */
    public static long stringToLong(String dateString, String pattern) throws ParseException {
        // A null Date from a failed parse maps to 0 instead of throwing.
        Date date = stringToDate(dateString, pattern);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * 根据格式将字符串转为时间
     */
    public static Date stringToDate(String dateString, String pattern) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // A java.text.ParseException is printed and swallowed, so callers get null for
            // unparseable input.
            date = dateFormat.parse(dateString);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将日期转换为Long类型的时间戳
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Uses the same pattern as getCurrentDate. The period methods take the text before the space
     * as today's date.
     */
    public static String getCurrentFullTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    /**
     * 获取当前日期时间 格式为"yyyyMMddHHmmss"
     * <p>
     * 例：20180228102630
     */
    public static String getCurrentDateTime() {
        Date currentTime = new Date();
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String stringFromDate = formatter.format(currentTime);
        // Logs on every call, including the call that isContainsTime makes only for logging.
        Log.d(TAG, " stringFromDate = " + stringFromDate);
        return stringFromDate;
    }

    /**
     * 判断是否在time时间内
     *
     * @param effectivePeriod 有效时间段 format like "00:00:00-01:00:00" or "23:32:00-07:30:00".
     * @return 当前时间是否在有效时间段内
     */
    public static boolean isContainsTime(String effectivePeriod) {
        Logger.d(TAG, "isContainsTime effectivePeriod : " + effectivePeriod
                + " , getCurrentDateTime :" + getCurrentDateTime());
        // Without a '-' the split gives one part, and the method returns false.
        String[] parts = effectivePeriod.split("-");
        if (parts.length < 2) {
            return false;
        }

        String[] startTimeStrings = parts[0].split(":");
        String[] endTimeStrings = parts[1].split(":");

        boolean result = false;
        // Each bound needs at least three colon-separated fields, but only hours and minutes are
        // applied. The date and seconds of both bounds come from now. A non-numeric field throws
        // NumberFormatException out of the method.
        if (startTimeStrings != null
                && endTimeStrings != null
                && startTimeStrings.length >= 3
                && endTimeStrings.length >=3) {
            Time nowTime = new Time();
            long timeMillis = System.currentTimeMillis();
            nowTime.set(timeMillis);

            Time startTime = new Time();
            startTime.set(timeMillis);
            startTime.hour = Integer.parseInt(startTimeStrings[0]);
            startTime.minute = Integer.parseInt(startTimeStrings[1]);

            Time endTime = new Time();
            endTime.set(timeMillis);
            endTime.hour = Integer.parseInt(endTimeStrings[0]);
            endTime.minute = Integer.parseInt(endTimeStrings[1]);

            // For a same-day period, now must lie between start and end, inclusive. When start
            // equals end, control falls to the else branch.
            if (startTime.before(endTime)){
                if (!nowTime.before(startTime) && !nowTime.after(endTime)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                // 处理时间跨度为一天的问题
                Time startTemp = new Time();
                // For a period that crosses midnight, such as 23:32-07:30, the start moves back to
                // yesterday 23:32. At 02:00, now falls between that time and today's 07:30, so the
                // result is true.
                long startLong = startTime.toMillis(true) - TimeUtil.DAYTIMEMILLIS;
                startTemp.set(startLong);
                if (!nowTime.before(startTemp) && !nowTime.after(endTime)) {
                    result = true;
                } else {
                    result = false;
                }
                // 当前时间已过今天的开始时间，也在时间段内
                startLong = startTemp.toMillis(true) + TimeUtil.DAYTIMEMILLIS;
                Time endTemp = new Time();
                endTemp.set(startLong);
                // Adding the day back gives today's start. At 23:45, now is past 23:32, so the
                // result is true. At 12:00 both checks fail and the result stays false.
                if (!nowTime.before(endTemp)) {
                    result = true;
                }
            }
            Logger.d(TAG, "isContainsTime result : " + result);
        }
        return result;
    }

    /**
     * 获取当前与开始时间和结束时间的最近的时间差
     *
     * @param effectivePeriod 有效时间段 format like "00:00:00-01:00:00" or "23:32:00-07:30:00".
     * @return 时间差, 单位毫秒。
     */
    public static long getTimeDifference(String effectivePeriod) {
        long nowTime = System.currentTimeMillis();
        Logger.d(TAG, "getTimeDifference nowTime = " + nowTime + ", effectivePeriod = " + effectivePeriod);
        long timediff = 0;

        String fullTime = getCurrentFullTime();
        String dateStr = fullTime.split(" ")[0];
        // parts[1] is read without a length check, so a period with no '-' throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = effectivePeriod.split("-");
        String startTimeStr = dateStr + " " + parts[0];
        String endTimeStr = dateStr + " " + parts[1];

        long startTime = stringToLong(startTimeStr, "yyyy-MM-dd HH:mm:ss");
        long endTime = stringToLong(endTimeStr, "yyyy-MM-dd HH:mm:ss");

        // Before today's start the result is 0; otherwise the nearer bound wins. For
        // 08:00:00-10:00:00 at 09:30, the gaps are 90 and 30 minutes, so 1,800,000 ms is returned.
        // Both bounds fall on today's date.
        if (nowTime < startTime) {
            return 0;
        }

        long startTimeDiff = Math.abs(nowTime - startTime);
        long endTimeDiff = Math.abs(nowTime - endTime);
        Logger.d(TAG, "getTimeDifference startTimediff = " + startTimeDiff + ", endTimediff = " + endTimeDiff);

        if (startTimeDiff > endTimeDiff) {
            timediff = endTimeDiff;
        } else {
            timediff = startTimeDiff;
        }

        return timediff;
    }

    /**
     * 获取当前距离开始时间的时间差
     *
     * @param effectivePeriod 有效时间段 format like "00:00:00-01:00:00" or "23:32:00-07:30:00".
     * @return 时间差, 单位毫秒。
     */
    public static long getStartTimeDifference(String effectivePeriod) {
        long nowTime = System.currentTimeMillis();
        long timediff = TIMEMDIFFERENCE;
        String fullTime = getCurrentFullTime();
        String dateStr = fullTime.split(" ")[0];
        String[] parts = effectivePeriod.split("-");
        String startTimeStr = dateStr + " " + parts[0];

        long startTime = stringToLong(startTimeStr, "yyyy-MM-dd HH:mm:ss");

        Logger.d(TAG, "getStartTimeDifference nowTime = " + nowTime + ", startTime = " + startTime);

        // Only a start later today gives a real gap. A start of 10:00:00 checked at 09:58:00
        // returns 120,000 ms. A start that has passed, or an unparseable one read as 0, keeps the
        // 60,001 ms default.
        if (startTime > nowTime) {
            timediff = startTime - nowTime;
        }
        Logger.d(TAG, "getStartTimeDifference startTimediff = " + timediff);

        return timediff;
    }
}
