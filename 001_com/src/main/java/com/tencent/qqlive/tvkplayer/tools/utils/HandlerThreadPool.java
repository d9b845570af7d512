package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Hands out started worker threads with loopers, and ends them when their user is done. Some users
 * start the thread they get once more; that second start does nothing.
 */
public class HandlerThreadPool {
    private static final HandlerThreadPool INSTANCE = new HandlerThreadPool();

    private static class PooledThread extends HandlerThread {
        PooledThread(String name) {
            super(name);
        }

        @Override
        public synchronized void start() {
            if (getState() == Thread.State.NEW) {
                super.start();
            }
        }
    }

    public static HandlerThreadPool getInstance() {
        return INSTANCE;
    }

    public HandlerThread obtainHandlerThread(String name) {
        HandlerThread thread = new PooledThread(name);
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
