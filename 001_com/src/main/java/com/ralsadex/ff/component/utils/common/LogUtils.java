/*
 * Each level method hands its arguments to log. log drops the call while the switch is off, picks
 * the tag, joins the rest into one message and prints it at that priority. Config is a single
 * static instance with volatile fields, so a change made on one thread is seen by logging on the
 * others.
 */
package com.ralsadex.ff.component.utils.common;

import android.util.Log;

/**
 * Log helper: the first argument of a call with several is the tag, the rest is the message.
 * {@link Config#setLogSwitch(boolean)} turns it off.
 */
public final class LogUtils {

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        if (!CONFIG.logSwitch || contents == null) {
            return;
        }
        String tag = CONFIG.globalTag;
        int start = 0;
        // A lone argument is always the message: d("x") logs "x" under the global tag, while
        // d("Tag", "x") logs "x" under "Tag".
        if (contents.length > 1 && contents[0] instanceof CharSequence) {
            tag = contents[0].toString();
            start = 1;
        }
        StringBuilder msg = new StringBuilder();
        for (int i = start; i < contents.length; i++) {
            if (msg.length() > 0) {
                msg.append(' ');
            }
            Object c = contents[i];
            // A Throwable is expanded to its full stack trace; any other value, null included,
            // goes through String.valueOf, so null prints as "null".
            msg.append(c instanceof Throwable ? Log.getStackTraceString((Throwable) c) : String.valueOf(c));
        }
        Log.println(priority, tag, msg.toString());
    }

    public static final class Config {
        private volatile boolean logSwitch = true;
        private volatile String globalTag = "LogUtils";

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setGlobalTag(String tag) {
            // A null or empty tag is ignored, and the previous tag stays.
            if (tag != null && !tag.isEmpty()) {
                this.globalTag = tag;
            }
            return this;
        }
    }
}
