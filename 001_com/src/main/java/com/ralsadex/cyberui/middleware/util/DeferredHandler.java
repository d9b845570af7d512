package com.ralsadex.cyberui.middleware.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Runs posted work on the main thread when it is idle, one runnable at a time in the order they
 * were posted, so that work for the UI does not hold up drawing.
 */
public class DeferredHandler {
    private final LinkedList<Runnable> mQueue = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MessageQueue.IdleHandler mIdle = () -> {
        Runnable r;
        synchronized (mQueue) {
            r = mQueue.poll();
        }
        if (r != null) {
            r.run();
        }
        synchronized (mQueue) {
            return !mQueue.isEmpty();
        }
    };

    public void post(Runnable runnable) {
        synchronized (mQueue) {
            mQueue.add(runnable);
            if (mQueue.size() == 1) {
                mHandler.post(() -> Looper.myQueue().addIdleHandler(mIdle));
            }
        }
    }
}
