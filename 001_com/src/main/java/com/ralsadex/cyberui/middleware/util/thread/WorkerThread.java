/*
 * Wraps a started HandlerThread and its Handler so callers can queue runnables onto one background
 * looper thread. post and postDelay remember the runnable they queue and first cancel the one
 * remembered before, so at most the latest of them waits. postWithoutRemove neither cancels
 * anything nor is remembered.
 */
package com.ralsadex.cyberui.middleware.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class WorkerThread {
    private String            TAG          = "WorkerThread";
    private HandlerThread     mWorkerThread;
    private Handler           mWorker;

    private Runnable          prevRunnable;

    public WorkerThread(String name) {
        // For example, the name "decoder" gives the tag "WorkerThreaddecoder".
        TAG += name;
        mWorkerThread = new HandlerThread(name);
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    public synchronized void post(Runnable r) {
        removePrevPost();
        mWorker.post(r);
        prevRunnable = r;
    }

    public synchronized void postWithoutRemove(Runnable r) {
        mWorker.post(r);
    }

    public synchronized void postDelay(Runnable r, long delayMillis) {
        removePrevPost();
        mWorker.postDelayed(r, delayMillis);
        prevRunnable = r;
    }

    public void removePrevPost() {
        if (prevRunnable != null) {
            Log.v(TAG, "removePrevPost ");
            mWorker.removeCallbacks(prevRunnable);
        }
    }

    public void quit() {
        Log.v(TAG, "quit ");
        // Quitting drops any queued runnables that have not run yet.
        mWorkerThread.quit();
    }
}
