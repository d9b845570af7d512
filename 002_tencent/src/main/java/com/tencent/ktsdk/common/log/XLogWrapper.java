/*
 * Wraps the native Xlog appender: it loads the library on first use of the class, opens the
 * asynchronous appender once and filters each call by level. Before initLog succeeds every level
 * method returns -1 without logging; after that a call returns 0 when its level is at or above the
 * threshold. Debug mode sets the threshold to 1 and release mode to 2.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.XLogger;
import com.tencent.mars.xlog.Xlog;

public class XLogWrapper {

    private static boolean initialized;
    private static int logLevel;

    static {
        initialized = false;
        logLevel = 2;//INFO
        // Loading happens during class initialization, so a missing library fails the first use of
        // this class; CommonLog.initLog catches that as a Throwable.
        System.loadLibrary("marsxlog");
    }

    public static void initLog(Context context, String path, String recycledPath, String publicKey, boolean isDebug, int fileSize, int remainValidDurationInDays) {
        // Only the first successful call takes effect; later calls, and calls with an empty path,
        // return without touching the level or the appender.
        if (initialized) {
            Log.d("TVCommonLogImpl", "initLog isLogInitialize=true");
            return;
        } else if (TextUtils.isEmpty(path)) {
            Log.d("TVCommonLogImpl", "path is empty");
            return;
        }
        Log.d("TVCommonLogImpl", "initLog. path = " + path + ", isDebug= " + isDebug);
        if (isDebug) {
            logLevel = 1;
            Xlog.appenderOpenProxy(logLevel, Xlog.AppednerModeAsync, true, recycledPath, path, "log", fileSize, remainValidDurationInDays);
        } else {
            logLevel = 2;
            Xlog.appenderOpenProxy(logLevel, Xlog.AppednerModeAsync, false, recycledPath, path, "log", fileSize, remainValidDurationInDays);
        }
        // The implementation is registered with XLogger before initialized is set, so level
        // methods only reach XLogger once it has one.
        XLogger.setLogImp(new Xlog());
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void flush(boolean isSync) {
        if (initialized) {
            XLogger.appenderFlush(isSync);
        }
    }

    // level 为 xlog 的日志级别：0 verbose、1 debug、2 info、3 warn、4 error
    private static boolean isLoggable(int level) {
        // In release, logLevel is 2, so info (2), warn (3) and error (4) pass while debug (1) and
        // verbose (0) return -1.
        return initialized && logLevel <= level;
    }

    public static int debug(String tag, String msg) {
        int res = -1;
        if (isLoggable(1)) {
            XLogger.d(tag, msg);
            res = 0;
        }
        return res;
    }

    public static int error(String tag, String msg) {
        int res = -1;
        if (isLoggable(4)) {
            XLogger.e(tag, msg);
            res = 0;
        }
        return res;
    }

    public static int verbose(String tag, String msg) {
        int res = -1;
        if (isLoggable(0)) {
            XLogger.v(tag, msg);
            res = 0;
        }
        return res;
    }

    public static int info(String tag, String msg) {
        int res = -1;
        if (isLoggable(2)) {
            XLogger.i(tag, msg);
            res = 0;
        }
        return res;
    }

    public static int warn(String tag, String msg) {
        int res = -1;
        if (isLoggable(3)) {
            XLogger.w(tag, msg);
            res = 0;
        }
        return res;
    }
}
