/*
 * Holds one static timestamp, 0 until set, which RenderTracker reads as the start point of its
 * first-render duration.
 */
package com.ss.android.ott.uisdk.timing;

public class TimestampHolder {
    private static long timestamp;

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        TimestampHolder.timestamp = timestamp;
    }

    public static void start() {
    }

    public static void stop() {
    }
}
