/*
 * A lazily created, process-wide counter that starts at -1 and never reports below 0. markPending
 * arms resetIfPending, which drops the count back to -1 unless increment runs first.
 */
package com.ss.android.ott.uisdk.helper;

public class Counter {

    private int count = -1;
    private boolean pending;

    private static Counter instance;

    public static Counter getInstance() {
        if (instance == null) {
            instance = new Counter();
        }
        return instance;
    }

    public int getCount() {
        // Clamps the initial -1 to 0, so after the first increment the count still reads 0, and
        // after the second it reads 1.
        return Math.max(count, 0);
    }

    public void markPending() {
        pending = true;
    }

    public void increment() {
        count++;
        pending = false;
    }

    public void resetIfPending() {
        if (pending) {
            count = -1;
            pending = false;
        }
    }
}
