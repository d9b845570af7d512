/*
 * Runs background work for the ad code on one shared, named HandlerThread, so posted tasks execute
 * one at a time in queue order. Callers get a single lazily built instance. They pause and resume
 * the queue with stop and start, which share a flag and this object's monitor. The last delayed
 * task is remembered so it can be cancelled.
 */
package com.ralsadex.cyberui.displayblockview.advert;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class AdReporter {

    private String    TAG                = AdReporter.class.getName();

    private Handler   mWorker;
    private HandlerThread mWorkerThread;

    /**
     * Set only by postDelay and overwritten on each call, so removePrevPost cancels only the most
     * recent delayed task, never work queued with post.
     */
    private Runnable               prevRunnable;

    private boolean                mPaused;

    private static AdReporter      gReportThread;

    private AdReporter(String name) {
        mWorkerThread = new HandlerThread(name);
        mWorkerThread.start();
        // The Handler is bound to the worker's looper, so every post lands on that thread rather
        // than the caller's.
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    public static AdReporter Instance() {
        if (gReportThread == null) {
            gReportThread = new AdReporter("cyberui_Reporter");
        }
        return gReportThread;
    }

    /**
     * Holds the worker after its current task until start: Android cannot suspend a thread, so a
     * task at the front of the queue waits there.
     */
    public synchronized void stop() {
        mPaused = true;
        mWorker.postAtFrontOfQueue(new Runnable() {
            public void run() {
                synchronized (AdReporter.this) {
                    while (mPaused) {
                        try {
                            AdReporter.this.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        });
    }

    public synchronized void start() {
        mPaused = false;
        // Wakes the gate task parked by stop. Its wait released this monitor, which is why post
        // and postDelay could still queue work while it waited.
        notifyAll();
    }

    public synchronized void post(Runnable runnable) {
        mWorker.post(runnable);
    }

    public synchronized void postDelay(Runnable runnable, long delayMillis) {
        mWorker.postDelayed(runnable, delayMillis);
        prevRunnable = runnable;
    }

    public void removePrevPost(){
        if(prevRunnable!=null){
            Log.i(TAG,"removePrevPost ");
            mWorker.removeCallbacks(prevRunnable);
        }
    }

    public void quit(){
        Log.i(TAG,"quit ");
        mWorkerThread.quit();
    }
}
