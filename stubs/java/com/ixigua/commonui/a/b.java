package com.ixigua.commonui.a;

import android.os.SystemClock;

/**
 * Stand-in for the ixigua commonui repeat guard that the feed calls as a.b.a() before it shows a
 * hint: true unless it last said true less than 500 ms ago, so a held key shows the hint once.
 */
public final class b {
    private static final long INTERVAL_MS = 500;
    private static long last = -INTERVAL_MS;

    private b() {
    }

    public static synchronized boolean a() {
        long now = SystemClock.uptimeMillis();
        if (now - last < INTERVAL_MS) {
            return false;
        }
        last = now;
        return true;
    }
}
