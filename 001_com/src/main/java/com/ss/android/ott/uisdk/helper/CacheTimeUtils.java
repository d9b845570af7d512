package com.ss.android.ott.uisdk.helper;

import java.util.Locale;

/** Cache freshness, and counts written short for the screen (1.2万, 3.4亿). */
public class CacheTimeUtils {
    /** Whether something stored at storeTime (ms) is younger than cacheTime ms. */
    public static boolean isInCache(long storeTime, int cacheTime) {
        long age = System.currentTimeMillis() - storeTime;
        return storeTime > 0 && age >= 0 && age < cacheTime;
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count < 99999500L) {
            return trim(count / 10000.0) + "万";
        }
        return trim(count / 100000000.0) + "亿";
    }

    /** The digg count, or "" for none. */
    public static String getCountString(long count) {
        return count <= 0 ? "" : formatCount(count);
    }

    private static String trim(double v) {
        String s = String.format(Locale.US, "%.1f", v);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
