/*
 * Gates log calls and forwards them to android.util.Log, and wraps optional systrace sections.
 * Four switches (the log flag, the SDK log flag, the trace flag and the minimum level) are loaded
 * from system properties when the class initializes. printLog drops messages below the level limit
 * or while logging is off, splits long ones into byte-limited chunks and hands each chunk to
 * realPrintLog. begin and end open and close a trace section and must be called in pairs.
 */
package com.ralsadex.cyberui.middleware.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.core.os.TraceCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class Logger {
    //打印log的开关
    private static boolean sPrintLog = Boolean.parseBoolean(MSystemProperties.getInstance().get("persist.sys.cyberui.log", "true"));
    private static boolean sPrintSdkLog = Boolean.parseBoolean(MSystemProperties.getInstance().get("persist.sys.cyberui.sdk.log", "false"));
    //是否收集方法执行的时间，例如焦点
    private static final boolean sNeedCollectTimes = false;
    //是否打印trace日志
    private static boolean sPrintTrace = Boolean.parseBoolean(MSystemProperties.getInstance().get("persist.sys.cyberui.traces", "false"));

    // 单条日志的最大字节数，超过则分段打印，避免android.util.Log截断
    private static final int LIMIT_SIZE = 3999;

    //异常栈信息最多保留的段数
    private static final int LIMIT_STACK_TRACE_SIZE = 11;

    /**
     * The stored value must parse as an int, or class initialization fails with
     * NumberFormatException; the default Log.VERBOSE lets every level through.
     */
    private static int sLogLevelLimit = Integer.parseInt(MSystemProperties.getInstance().get("persist.sys.cyberui.loglevel", String.valueOf(Log.VERBOSE)));

    /**
     * Each setter updates the in-memory switch first, then writes it back under the same property
     * key that the static initializer reads.
     */
    public static void openPrintLog(final boolean printLog) {
        sPrintLog = printLog;
        MSystemProperties.getInstance().set("persist.sys.cyberui.log", String.valueOf(sPrintLog));
    }

    public static void openPrintSDKLog(final boolean printSdkLog) {
        sPrintSdkLog = printSdkLog;
        MSystemProperties.getInstance().set("persist.sys.cyberui.sdk.log", String.valueOf(sPrintSdkLog));
    }

    public static void openPrintTrace(final boolean printTrace) {
        sPrintTrace = printTrace;
        MSystemProperties.getInstance().set("persist.sys.cyberui.traces", String.valueOf(sPrintTrace));
    }

    public static void changeLogLevel(final int level) {
        sLogLevelLimit = level;
        MSystemProperties.getInstance().set("persist.sys.cyberui.loglevel", String.valueOf(sLogLevelLimit));
    }

    public static boolean isPrintLog() {
        return sPrintLog;
    }

    public static boolean isPrintSdkLog() {
        return sPrintSdkLog;
    }

    public static boolean isPrintTrace() {
        return sPrintTrace;
    }

    /**
     * Any value outside VERBOSE to ERROR, which changeLogLevel accepts without checking, is
     * reported as "unknown".
     */
    public static String getLogLevelLimitStr() {
        String levelName = "unknown";
        switch (sLogLevelLimit) {
            case Log.VERBOSE:
                levelName = "v";
                break;
            case Log.DEBUG:
                levelName = "d";
                break;
            case Log.INFO:
                levelName = "i";
                break;
            case Log.WARN:
                levelName = "w";
                break;
            case Log.ERROR:
                levelName = "e";
                break;
            default:
                break;
        }
        return levelName;
    }

    /**
     * Steps the limit through VERBOSE (2), DEBUG, INFO, WARN and ERROR (6), then wraps: from ERROR
     * it becomes 7, which is above ERROR, so it resets to VERBOSE. Each step goes through
     * changeLogLevel, so on the wrap the property is written twice.
     */
    public static void toggleLogLevel() {
        changeLogLevel(sLogLevelLimit + 1);
        if (sLogLevelLimit > Log.ERROR) {
            changeLogLevel(Log.VERBOSE);
        }
    }

    public static void v(final String tag, final String msg) {
        printLog(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(final String tag, final String msg) {
        printLog(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(final String tag, final String msg) {
        printLog(android.util.Log.INFO, tag, msg);
    }

    public static void w(final String tag, final String msg) {
        printLog(android.util.Log.WARN, tag, msg);
    }

    public static void e(final String tag, final String msg) {
        printLog(android.util.Log.ERROR, tag, msg);
    }

    private static void printLog(final int level, final String tag, final String message) {
        // Level values grow with severity, so with the limit at WARN (5) a DEBUG (3) call is
        // dropped before any work is done; null or empty messages are dropped next.
        if (!sPrintLog || level < sLogLevelLimit) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // tagLength holds the message's byte count in the default charset, not the tag's. A
        // 9000-byte ASCII message prints as chunks of 3999, 3999 and 1002 bytes; chunks end on a
        // character boundary, so a multi-byte character is never split between two chunks.
        final byte[] bytes = message.getBytes();
        final int tagLength = bytes.length;
        if (tagLength <= LIMIT_SIZE) {
            // If the message is not longer than the limit, print it directly
            realPrintLog(level, tag, message);
            return;
        }
        final int maxLine = LIMIT_SIZE;
        for (int i = 0; i < tagLength; ) {
            // UTF-8 continuation bytes match (b & 0xC0) == 0x80. The nextLineSize > 1 guard keeps
            // every chunk at least one byte long, so i always advances and the loop ends exactly
            // at tagLength.
            final int nextLineIndex = maxLine;
            // Ensure nextLineSize <= remaining length
            int nextLineSize = Math.min(tagLength - i, nextLineIndex);
            // Step back so the segment does not end inside a multi-byte character
            while (i + nextLineSize < tagLength && nextLineSize > 1
                    && (bytes[i + nextLineSize] & 0xC0) == 0x80) {
                nextLineSize--;
            }
            // Extract the next segment from the message
            final String nextLine = new String(bytes, i, nextLineSize);
            // Print it
            realPrintLog(level, tag, nextLine);
            i += nextLineSize;
        }
    }

    /**
     * A level outside VERBOSE to ERROR matches no case and is ignored without output.
     */
    private static void realPrintLog(final int level, final String tag, final String message) {
        switch (level) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, message);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, message);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, message);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, message);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, message);
                break;
            default:
                break;
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return getStackTraceString(tr, LIMIT_STACK_TRACE_SIZE);
    }

    /**
     * Splitting on tab removes the tab characters but keeps line breaks, and at most limitSize
     * pieces are joined: the text before the first tab, then in a typical trace one "at ..." frame
     * per piece. With the default of 11, that is the exception line plus ten frames.
     */
    public static String getStackTraceString(Throwable tr, int limitSize) {
        String[] lines = android.util.Log.getStackTraceString(tr).split("\t");
        StringBuilder stringBuilder = new StringBuilder();
        int size = Math.min(lines.length, limitSize);
        for (int i = 0; i < size; i++) {
            stringBuilder.append(lines[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * The section is named "cyber-" plus the class and method names and opens only when tracing is
     * on; the same LogObj is returned so it can be handed to end.
     */
    public static Logger.LogObj begin(final Logger.LogObj logObj) {
        printTrance(logObj.clazzName + "-" + logObj.methodName);
        return logObj;
    }

    private static String formatData(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        return dateFormat.format(new Date(milliseconds));
    }

    /**
     * TraceCompat closes the most recently opened section on the calling thread, so this must run
     * on the thread that called begin; logObj itself is not read.
     */
    public static void end(final Logger.LogObj logObj) {
        endTrance();
    }

    private static void printTrance(String log) {
        if (!sPrintTrace) {
            return;
        }
        TraceCompat.beginSection("cyber-" + log);
    }

    private static void endTrance() {
        if (!sPrintTrace) {
            return;
        }
        TraceCompat.endSection();
    }

    /**
     * Carries a level, class name and method name for a traced call; begin reads only the class
     * and method names.
     */
    public static class LogObj {
        @Logger.LEVEL
        private final int level;
        private final String clazzName;
        private final String methodName;

        private final Stack<Long> times = new Stack<>();

        public LogObj(@Logger.LEVEL final int level, final String clazzName, final String methodName) {
            this.level = level;
            this.clazzName = clazzName;
            this.methodName = methodName;
        }

        public int getLevel() {
            return level;
        }

        public Object getClazzName() {
            return clazzName;
        }

        public String getMethodName() {
            return methodName;
        }

        public Stack<Long> getTimes() {
            return times;
        }
    }

    /**
     * Limits annotated ints to the five Log levels in lint checks; SOURCE retention keeps the
     * annotation out of class files.
     */
    @IntDef({Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LEVEL {
        int VERBOSE = Log.VERBOSE;
        int DEBUG = Log.DEBUG;
        int INFO = Log.INFO;
        int WARN = Log.WARN;
        int ERROR = Log.ERROR;
    }
}
