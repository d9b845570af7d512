package com.ralsadex.ff.monitors.util;

import android.util.Log;

/** The monitors' log; an app may route it elsewhere through a MonitorLogImp. */
public final class MonitorLog {

    private MonitorLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Where the monitors' log goes when the app sets one. */
    public interface MonitorLogImp {
        void e(String tag, String msg);
    }
}
