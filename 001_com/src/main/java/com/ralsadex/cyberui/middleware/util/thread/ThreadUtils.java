package com.ralsadex.cyberui.middleware.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Posts work to the main (UI) thread, to one background "logic" thread, or to the pools of
 * ThreadPoolExecutorProvider. Delays are in milliseconds.
 */
public class ThreadUtils {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static Handler sLogicHandler;

    private static synchronized Handler logicHandler() {
        if (sLogicHandler == null) {
            HandlerThread thread = new HandlerThread("launcher-logic");
            thread.start();
            sLogicHandler = new Handler(thread.getLooper());
        }
        return sLogicHandler;
    }

    public static void post2UI(Runnable r) {
        UI_HANDLER.post(r);
    }

    /** Runs r at once when called on the main thread, else posts it there. */
    public static void post2UIIfNeed(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UI_HANDLER.post(r);
        }
    }

    public static void postDelayed2UI(Runnable r, long delayMillis) {
        UI_HANDLER.postDelayed(r, delayMillis);
    }

    public static void cancelUITask(Runnable r) {
        UI_HANDLER.removeCallbacks(r);
    }

    public static void post2Logic(Runnable r) {
        logicHandler().post(r);
    }

    public static void postDelayed2Logic(Runnable r, long delayMillis) {
        logicHandler().postDelayed(r, delayMillis);
    }

    public static void cancelLogicTask(Runnable r) {
        logicHandler().removeCallbacks(r);
    }

    public static void post2IoThreadPool(Runnable r) {
        ThreadPoolExecutorProvider.getInstance().provideIoThreadPool().execute(r);
    }

    public static void post2DelayThreadPool(Runnable r, long delayMillis) {
        ThreadPoolExecutorProvider.getInstance().provideDelayThreadPool()
                .schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs r on the delay pool first after initialDelay, then every period milliseconds. */
    public static ScheduledFuture<?> ScheduledFuture(Runnable r, long initialDelay, long period) {
        return ThreadPoolExecutorProvider.getInstance().provideDelayThreadPool()
                .scheduleAtFixedRate(r, initialDelay, period, TimeUnit.MILLISECONDS);
    }
}
