package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Handler;
import android.os.HandlerThread;

/** Hands out started worker threads with loopers, and ends them when their user is done. */
public class HandlerThreadPool {
    private static final HandlerThreadPool INSTANCE = new HandlerThreadPool();

    public static HandlerThreadPool getInstance() {
        return INSTANCE;
    }

    public HandlerThread obtainHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public HandlerThread obtainThread(String name) {
        return obtainHandlerThread(name);
    }

    public HandlerThread obtain(String name) {
        return obtainHandlerThread(name);
    }

    /** Drops the handler's pending work and ends the thread once its queue is empty. */
    public void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            thread.quitSafely();
        }
    }

    public void releaseHandlerThread(HandlerThread thread, Handler handler) {
        recycle(thread, handler);
    }
}
