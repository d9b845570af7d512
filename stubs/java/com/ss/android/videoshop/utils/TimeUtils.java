package com.ss.android.videoshop.utils;

/** Stand-in for the video shop's TimeUtils. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** position as a percent of duration, 0 to 100; 0 when duration is not positive. */
    public static float timeToFloatPercent(long position, long duration) {
        if (duration <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(100f, position * 100f / duration));
    }

    /** The same for positions in int milliseconds, as the player reports them. */
    public static float timeToFloatPercent(int position, int duration) {
        return timeToFloatPercent((long) position, (long) duration);
    }

    public static int timeToPercent(long position, long duration) {
        return (int) timeToFloatPercent(position, duration);
    }
}
