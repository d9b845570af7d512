/*
 * Reads the wall-clock time, in milliseconds since the Unix epoch.
 */
package com.ralsadex.ff.component.utils.common;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }
}
