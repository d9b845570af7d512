package com.tencent.tads.main;

/** Stand-in for the ad SDK's log (the ad SDK can't be had): keeps the listener the host gives it. */
public class SLog {

    public interface OnLogListener {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable t);
    }

    private static OnLogListener listener;

    public static void setOnLogListener(OnLogListener onLogListener) {
        listener = onLogListener;
    }
}
