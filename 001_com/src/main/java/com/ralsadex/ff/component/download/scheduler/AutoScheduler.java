/*
 * Tracks download task records and feeds them to a Dispatcher in response to lifecycle callbacks
 * and network changes. Records passed to track are enqueued on onStart and cancelled on onStop. A
 * polling runnable checks connectivity about once a second. When the network comes up, it loads
 * stored records from the database and enqueues them. When the network goes down, it cancels
 * everything in the dispatcher. The record lists are guarded by this instance's monitor, which the
 * polling loop also waits on.
 */
package com.ralsadex.ff.component.download.scheduler;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.download.core.TaskRecord;
import com.ralsadex.ff.component.download.db.DownloadDBHelper;
import com.ralsadex.ff.component.download.db.TaskDBRecord;
import com.ralsadex.ff.component.download.lifecycle.LifecycleListener;
import com.ralsadex.ff.component.utils.common.FileUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.NetworkUtils;
import com.ralsadex.ff.component.utils.common.Utils;

import java.util.ArrayList;
import java.util.List;

public final class AutoScheduler implements Scheduler, ComponentCallbacks2, LifecycleListener {

    private static final String TAG = AutoScheduler.class.getSimpleName();

    /**
     * Records registered through track. onStart and onStop replay them against the dispatcher, so
     * each must be a SingleDownloadTaskRecord or the casts there throw.
     */
    private List<TaskRecord> trackedTasks = new ArrayList<>();

    private List<TaskRecord> appTasks = new ArrayList<>();

    /**
     * Written and read by the polling loop. It starts false, so the first poll that finds a
     * connection counts as a change and triggers a resume.
     */
    private volatile boolean isConnected;

    private Dispatcher dispatcher;

    /**
     * Database rows gathered by loadTask and replayed by resume.
     */
    private List<TaskDBRecord> dbRecords = new ArrayList<>();

    public AutoScheduler(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 从数据库加载任务记录
     */
    public synchronized void loadTask(){
        // Appends the query result without clearing the list first, so resume enqueues every
        // record loaded so far, not only the latest batch.
        dbRecords.addAll(DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).query());
    }

    /***
     * 恢复已有的任务
     */
    public synchronized  void resume(){
        for(TaskDBRecord taskDBRecord:dbRecords){
            // Each stored row is rebuilt into a record and handed to the dispatcher, which starts
            // it or queues it according to its capacity limit.
            dispatcher.enqueue((SingleDownloadTaskRecord)taskDBRecord.resumTakRecord());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onStart() {
        LogUtils.d(TAG,"onStart");
        for (TaskRecord taskRecord : trackedTasks) {
            dispatcher.enqueue((SingleDownloadTaskRecord) taskRecord);
        }
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG,"onStop");
        for(TaskRecord taskRecord : trackedTasks){
            dispatcher.cancel((SingleDownloadTaskRecord) taskRecord);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG,"onDestroy");
    }

    @Override
    public synchronized void track(TaskRecord taskRecord) {
        trackedTasks.add(taskRecord);
    }

    @Override
    public synchronized void unTrack() {

    }

    @Override
    public boolean delete(TaskRecord taskRecord) {
        // Stops the task if it is running or pending, removes its database row keyed by URL, and
        // reports only whether the file at its save path was deleted.
        dispatcher.cancel((SingleDownloadTaskRecord) taskRecord);
        DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).delete(((SingleDownloadTaskRecord) taskRecord).getUrl());
        return  FileUtils.delete(((SingleDownloadTaskRecord) taskRecord).getSavePath());
    }

    @Override
    public void schedule(ScheduleStrategy scheduleStrategy) {
        switch (scheduleStrategy) {
            case FCFS:
            case RR:
            case SPT:
        }
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Compares the previous and current connectivity on each pass, so connectChange fires
            // only on a transition, not on every poll.
            while (true) {
                boolean old = isConnected;
                isConnected = NetworkUtils.isConnected();
                if (old != isConnected) {
                    connectChange();
                }
                synchronized (AutoScheduler.this) {
                    try {
                        // Releases the AutoScheduler monitor while waiting, so track, loadTask and
                        // resume can run between polls. An interrupt is swallowed and polling
                        // continues.
                        AutoScheduler.this.wait(1000);
                        LogUtils.d(TAG, "checkRunnable run");
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        // Synchronizes on the anonymous Runnable, not on AutoScheduler; loadTask and resume take
        // the outer lock themselves.
        public synchronized void connectChange(){
            if (isConnected){
                LogUtils.d(TAG,"网络已经连接");
                loadTask();
                resume();
            }else {
                LogUtils.d(TAG,"网络断开");
                dispatcher.cancelAll();// 终止运行中和等待中的任务
            }
        }
    };


}
