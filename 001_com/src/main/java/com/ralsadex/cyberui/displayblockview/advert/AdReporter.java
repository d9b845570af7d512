package com.ralsadex.cyberui.displayblockview.advert;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Single background looper thread shared by the ad code; everything posted here runs on it, one
 * task at a time, in posting order.
 */
public class AdReporter {

    private String    TAG                = AdReporter.class.getName();

    private Handler   mWorker;
    private HandlerThread mWorkerThread;

    private Runnable               prevRunnable;

    private static AdReporter      gReportThread;

    private AdReporter(String name) {
        mWorkerThread = new HandlerThread(name);
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    /**
     * Lazily creates the one instance. Its thread starts as soon as the instance is built.
     */
    public static AdReporter Instance() {
        if (gReportThread == null) {
            gReportThread = new AdReporter("cyberui_Reporter");
        }
        return gReportThread;
    }

    public synchronized void stop() {
        mWorkerThread.suspend();
    }

    public synchronized void start() {
        mWorkerThread.resume();
    }

    public synchronized void post(Runnable runnable) {
        mWorker.post(runnable);
    }

    public synchronized void postDelay(Runnable runnable, long delayMillis) {
        mWorker.postDelayed(runnable, delayMillis);
        // Only the newest delayed runnable is remembered, so removePrevPost can cancel just that
        // one.
        prevRunnable = runnable;
    }

    /**
     * Cancels only the last postDelay runnable; tasks sent through post are never tracked.
     */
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
