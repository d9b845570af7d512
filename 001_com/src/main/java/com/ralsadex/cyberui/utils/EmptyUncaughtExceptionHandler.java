/*
 * Uncaught exception handler that only writes a fixed debug line; it neither logs the throwable
 * nor rethrows it.
 */
package com.ralsadex.cyberui.utils;

import com.ralsadex.cyberui.middleware.util.Logger;

/**
 *
 * @Description 一个什么都不做的 UncaughtExceptionHandler
 */

public class EmptyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = EmptyUncaughtExceptionHandler.class.getSimpleName();
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.d(TAG,"empty_uncaughtException");
    }
}
