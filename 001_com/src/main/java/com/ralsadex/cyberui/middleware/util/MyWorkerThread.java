package com.ralsadex.cyberui.middleware.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread with a queue of runnables. removePrev drops the pending copies of
 * the same runnable before it is posted again.
 */
public class MyWorkerThread {
    private final HandlerThread mThread;
    private final Handler mHandler;

    public MyWorkerThread(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void post(Runnable r, boolean removePrev) {
        if (removePrev) {
            mHandler.removeCallbacks(r);
        }
        mHandler.post(r);
    }

    public void postAtFrontOfQueue(Runnable r) {
        mHandler.postAtFrontOfQueue(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    public void postDelayed(Runnable r, boolean removePrev, long delayMillis) {
        if (removePrev) {
            mHandler.removeCallbacks(r);
        }
        mHandler.postDelayed(r, delayMillis);
    }

    public void removePost(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public void removeAllPost() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** True while r waits in the queue. */
    public boolean hasThead(Runnable r) {
        return mHandler.hasCallbacks(r);
    }

    public void quit() {
        mThread.quitSafely();
    }
}
