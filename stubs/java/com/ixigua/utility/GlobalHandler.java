package com.ixigua.utility;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the ixigua utility GlobalHandler: the main-thread handler. */
public final class GlobalHandler {
    private static Handler mainHandler;

    private GlobalHandler() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
