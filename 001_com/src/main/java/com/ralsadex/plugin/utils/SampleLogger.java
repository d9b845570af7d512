/*
 * Forwards the plugin framework's debug and error messages, with their tag and throwable, to
 * Android's Log.
 */
package com.ralsadex.plugin.utils;

import android.util.Log;

import com.iqiyi.android.qigsaw.core.common.SplitLog;

/**
 * 插件框架的日志，写到系统日志
 */
public class SampleLogger implements SplitLog.Logger {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
