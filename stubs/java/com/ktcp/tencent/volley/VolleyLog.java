package com.ktcp.tencent.volley;

import android.util.Log;

/** Replacement for the video SDK's Volley fork (not served): the library's log, sent to the listener it is given. */
public class VolleyLog {
    private static LogListener listener;

    public static void initVolleyLog(LogListener logListener, boolean isDebug) {
        listener = logListener;
    }

    public static void e(String tag, String msg) {
        if (listener != null) {
            listener.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
