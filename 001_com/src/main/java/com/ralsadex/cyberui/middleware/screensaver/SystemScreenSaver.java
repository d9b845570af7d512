/*
 * Screen saver backend that drives a platform TimerManager through reflection, calling its start
 * or stop screen-off timer methods on the instance returned by its static getInstance.
 */
package com.ralsadex.cyberui.middleware.screensaver;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemScreenSaver implements IScreenSaver {

    private static final String TAG = "SystemScreenSaver";

    private Class<?> mTimerManagerClazz;

    private Object mTimerManager;

    private Method startScreenMethod,stopScreenMethod;

    /**
     * Set only after every reflective lookup succeeds; until then, each start or stop tries the
     * initialization again.
     */
    private boolean mIsInit;

    private static final String CLASS_NAME_TIMER_MANAGER = "com.ralsadex.devicemanager.TimerManager";

    private static final String METHOD_START_TIMER = "startScreenoffTimer";

    private static final String METHOD_STOP_TIMER = "stopScreenoffTimer";

    private static final String METHOD_GET_INSTANCE = "getInstance";

    private void initSelf() {
        if (mIsInit) return;
        try {
            Log.d(TAG, "initTimerBySystem");
            mTimerManagerClazz = Class.forName(SystemScreenSaver.CLASS_NAME_TIMER_MANAGER);
            // The static getInstance is invoked with a null receiver to get the manager object.
            mTimerManager = mTimerManagerClazz.getDeclaredMethod(METHOD_GET_INSTANCE).invoke(null);
            startScreenMethod = mTimerManagerClazz.getDeclaredMethod(METHOD_START_TIMER);
            stopScreenMethod = mTimerManagerClazz.getDeclaredMethod(METHOD_STOP_TIMER);
            mIsInit = true;
        } catch (Exception | Error e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /**
     * Checks only that the class exists and declares a no-argument start method; getDeclaredMethod
     * throws rather than returning null, so reaching the return means the timer is supported.
     */
    public static boolean isSaverSupport() {
        //判断机器是否支持系统屏保
        try {
            Method mMethodStartTimer = Class.forName(CLASS_NAME_TIMER_MANAGER).getDeclaredMethod(METHOD_START_TIMER);
            return mMethodStartTimer != null;
        } catch (Exception | Error e) {
            Logger.w(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public void startScreenSaver() {
        initSelf();
        Log.d(TAG, "startScreenSaver");
        // The null checks skip the call quietly when initialization failed.
        if (startScreenMethod != null && mTimerManager != null) {
            try {
                // Invoked with no arguments on the stored manager instance.
                startScreenMethod.invoke(mTimerManager);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void stopScreenSaver() {
        initSelf();
        Log.d(TAG, "stopScreenSaver");
        if (stopScreenMethod != null && mTimerManager != null) {
            try {
                stopScreenMethod.invoke(mTimerManager);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
    }
}
