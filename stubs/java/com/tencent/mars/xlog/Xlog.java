package com.tencent.mars.xlog;

/**
 * Stand-in for the Mars xlog native log writer, which can't be had here: the file appender is not
 * opened; XLogger writes to the Android log.
 */
public class Xlog {
    public static final int AppednerModeAsync = 0;

    public static void appenderOpenProxy(int level, int mode, boolean consoleLog, String cacheDir, String logDir,
                                         String namePrefix, int fileSize, int keepDays) {
    }
}
