/*
 * Wraps android.util.Log with a global level filter and an optional global prefix. Each level
 * method checks its priority against sLogLevel. getStackMsg then finds the calling frame on the
 * current thread's stack and puts that frame's simple class and method names before the message.
 */
package com.ralsadex.multimodemanager.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String TAG_PRE = "MMM_";

    private LogUtil() {
        throw new UnsupportedOperationException("can't instantiate me");
    }

    public static String getTag(String tag) {
        return TAG_PRE + tag;
    }

    private static String sPrefix;

    /**
     * A message is written only when its Log priority is at least this value, so with the WARN
     * default only w and e produce output.
     */
    private static int sLogLevel = Log.WARN;

    /**
     * Empty input leaves the level unchanged and unknown strings fall back to WARN; "a" (ASSERT)
     * silences every method here, since none logs above ERROR.
     */
    public static void setLogLevel(String logLevel) {
        if (TextUtils.isEmpty(logLevel)) {
            return;
        }
        switch (logLevel) {
            case "v":
                sLogLevel = Log.VERBOSE;
                break;
            case "i":
                sLogLevel = Log.INFO;
                break;
            case "d":
                sLogLevel = Log.DEBUG;
                break;
            case "e":
                sLogLevel = Log.ERROR;
                break;
            case "a":
                sLogLevel = Log.ASSERT;
                break;
            case "w":
            default:
                sLogLevel = Log.WARN;
                break;
        }
    }

    public static void setPrefix(String prefix) {
        sPrefix = prefix;
    }

    /**
     * num counts the wrapper frames between the real caller and the three-argument form; this
     * overload passes 1 for itself.
     */
    public static void v(String TAG, String msg) {
        v(TAG, msg, 1);
    }

    public static void v(String TAG, String msg, int num) {
        if (Log.VERBOSE >= sLogLevel) {
            Log.v(TAG, getStackMsg(msg, num));
        }
    }

    public static void i(String TAG, String msg) {
        i(TAG, msg, 1);
    }

    public static void i(String TAG, String msg, int num) {
        if (Log.INFO >= sLogLevel) {
            Log.i(TAG, getStackMsg(msg, num));
        }
    }

    public static void d(String TAG, String msg) {
        d(TAG, msg, 1);
    }

    public static void d(String TAG, String msg, int num) {
        if (Log.DEBUG >= sLogLevel) {
            Log.d(TAG, getStackMsg(msg, num));
        }
    }

    public static void w(String TAG, String msg) {
        w(TAG, msg, 1);
    }

    public static void w(String TAG, String msg, int num) {
        if (Log.WARN >= sLogLevel) {
            Log.w(TAG, getStackMsg(msg, num));
        }
    }

    public static void e(String TAG, String msg) {
        e(TAG, msg, 1);
    }

    public static void e(String TAG, String msg, int num) {
        if (Log.ERROR >= sLogLevel) {
            Log.e(TAG, getStackMsg(msg, num));
        }
    }

    /**
     * The two added frames are getStackMsg itself and the three-argument level method. Example:
     * Foo.bar calls i(TAG, msg), so deep 1 becomes 3. Counting up from findInvokeElement, the
     * frames are getStackMsg, three-argument i, two-argument i, then Foo.bar, which is the one
     * picked.
     */
    public static String getStackMsg(String msg, int deep) {
        StackTraceElement invokeElement = findInvokeElement(deep + 1 + 1);
        String prefix = sPrefix == null ? "" : sPrefix;
        if (invokeElement == null) {
            return prefix + msg;
        }
        return prefix + getSimpleName(invokeElement.getClassName())
                + "." + invokeElement.getMethodName() + "():: " + msg;
    }

    /**
     * Finds the first LogUtil frame, which is this method, and steps i+1 frames further; returns
     * null if that lands past the end of the stack or if no LogUtil frame is found.
     */
    private static StackTraceElement findInvokeElement(int i) {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (int j = 0; j < stackTraces.length; j++) {
            StackTraceElement ste = stackTraces[j];
            if (ste.getClassName().equals(LogUtil.class.getName())) {
                if (j + i + 1 >= 0
                        && j + i + 1 < stackTraces.length) {
                    return stackTraces[j + i + 1];
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Example: "com.a.Foo" gives "Foo"; a name with no dot, only a leading dot, or a trailing dot
     * is returned unchanged.
     */
    public static String getSimpleName(String name) {
        int idx = name.lastIndexOf('.');
        if (idx > 0) {
            if ((idx + 1) < name.length()) {
                return name.substring(idx + 1);
            }
        }
        return name;
    }

}
