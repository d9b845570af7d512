/*
 * Single entry point for SDK logging. Each call goes to the Xlog file logger once it is ready, and
 * to android.util.Log before that or when setup failed. initLog must run first for file logging;
 * until then every level method prints to Logcat and returns -1. After setup the return value
 * comes from XLogWrapper: 0 when the line passed its level threshold and -1 when it was filtered.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

public class CommonLog {

    /**
     * Set only from XLogWrapper.isInitialized after initLog, and it decides which backend every
     * level method uses.
     */
    private static boolean initialized;
    private static int fallbackResult = -1;
    private static boolean debugMode;

    static {
        initialized = false;
        debugMode = false;
    }

    public static void initLog(Context context, String path, String recycledPath, String publicKey, boolean isDebug, int fileSize, int remainValidDurationInDays) {
        try {
            // An init-config size greater than 0 and at most 3 * 1024 * 1024 = 3145728 overrides
            // the fileSize argument; any other value keeps the caller's size.
            int customFileSize = UniSDKShell.getInitConfig().getXLogFileMaxSize();
            if (customFileSize > 0 && customFileSize <= 3 * 1024 * 1024) {
                fileSize = customFileSize;
            }
            Log.d("TVCommonLog", "### initLog fileSize:" + fileSize);
            XLogWrapper.initLog(context, path, recycledPath, publicKey, isDebug, fileSize, remainValidDurationInDays);
            initialized = XLogWrapper.isInitialized();
            // debugMode is recorded only when setup returns without throwing.
            debugMode = isDebug;
        } catch (Throwable e) {
            Log.d("TVCommonLog", "### initLog ex:" + e.toString());
            initialized = false;
        }
    }

    public static int verbose(String tag, String msg) {
        int res = fallbackResult;
        if (initialized) {
            res = XLogWrapper.verbose(tag, msg);
        } else {
            // In fallback mode the result of Log is discarded and -1 is returned.
            Log.v(tag, msg);
        }
        return res;
    }

    public static int debug(String tag, String msg) {
        int res = fallbackResult;
        if (initialized) {
            res = XLogWrapper.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
        return res;
    }

    public static int info(String tag, String msg) {
        int res = fallbackResult;
        if (initialized) {
            res = XLogWrapper.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
        return res;
    }

    public static int warn(String tag, String msg) {
        int res = fallbackResult;
        if (initialized) {
            res = XLogWrapper.warn(tag, msg);
        } else {
            Log.w(tag, msg);
        }
        return res;
    }

    public static int error(String tag, String msg) {
        int res = fallbackResult;
        if (initialized) {
            res = XLogWrapper.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
        return res;
    }

    /** Logs a line that is also meant for the app's own log (see CommonShellAPI.externalLog). */
    public static int infoExternal(String tag, String msg) {
        return info(tag, msg);
    }

    public static int errorExternal(String tag, String msg) {
        return error(tag, msg);
    }

    /**
     * Logs the full stack trace at error level, so it follows the same backend choice as error.
     */
    public static int logThrowable(String tag, Throwable tr) {
        return error(tag, Log.getStackTraceString(tr));
    }

    public static int logThrowableWithMessage(String tag, String message, Throwable tr) {
        return error(tag, message + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * Does nothing until initLog has succeeded.
     */
    public static void flush(boolean isSync) {
        if (initialized) {
            XLogWrapper.flush(isSync);
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
