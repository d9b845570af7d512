/*
 * Static wrapper over android.util.Log that drops every call until init enables logging, which
 * HttpDnsUtil.init does with its enableLog flag. Each level has a plain form and a needStack form;
 * the needStack form appends the current call stack and then delegates to the plain form.
 * HttpDnsUtil also reads the flag to switch SDK logging on.
 */
package com.ralsadex.httpdns;

import android.util.Log;

public class LogUtil {
    /**
     * False by default, so nothing is logged before init(true).
     */
    private static boolean sCanLog = false;

    public static void init(boolean canLog){
        sCanLog = canLog;
    }

    public static boolean canLog(){
        return sCanLog;
    }

    public static void e(String tag, String msg) {
        if (canLog()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean needStack) {
        if (canLog()) {
            StringBuilder sb = new StringBuilder();
            // The trace is built only after the flag check, so disabled logging costs no stack
            // walk.
            sb.append(msg).append(needStack ? getStackTrace() : "");
            e(tag, sb.toString());
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (canLog()) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (canLog()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, boolean needStack) {
        if (canLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append(needStack ? getStackTrace() : "");
            w(tag, sb.toString());
        }
    }

    @Deprecated
    public static void w(String tag, String msg, Throwable tr) {
        if (canLog()) {
            Log.e(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (canLog()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, boolean needStack) {
        if (canLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append(needStack ? getStackTrace() : "");
            d(tag, sb.toString());
        }
    }

    public static void v(String tag, String msg) {
        if (canLog()) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, boolean needStack) {
        if (canLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append(needStack ? getStackTrace() : "");
            v(tag, sb.toString());
        }
    }

    public static void i(String tag, String msg) {
        if (canLog()) {
            Log.i(tag, msg);
        }
    }


    public static void i(String tag, String msg, boolean needStack) {
        if (canLog()) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg).append(needStack ? getStackTrace() : "");
            i(tag, sb.toString());
        }
    }



    /**
     * Skips the first four frames so the trace starts near the caller rather than in the capture
     * and logging methods. Each remaining frame becomes a tab, "at ", the frame and a newline.
     */
    private static String getStackTrace() {
        StackTraceElement arry[] = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 4; i < arry.length; i ++) {
            sb.append("\tat ").append(arry[i]).append('\n');
        }
        return sb.toString();
    }
}
