/*
 * Caps concurrent downloads at five. enqueue starts a record's task on the shared executor while
 * fewer than five are running, and otherwise parks the record in the pending list. Each started
 * task gets a ThreadMonitor whose onStop calls finished, which drops records with that URL from
 * both lists and promotes pending records. Every public method synchronizes on the dispatcher, and
 * the nested calls re-enter the same lock.
 */
package com.ralsadex.ff.component.download.scheduler;

import android.text.TextUtils;

import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.download.core.ThreadMonitor;
import com.ralsadex.ff.component.download.factory.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Dispatcher {

    /**
     * Capacity checked by enqueue and promoteAndExecute against the running list's size.
     */
    private final int DEFAULT_MAX = 5;

    private final List<SingleDownloadTaskRecord> pendingTaskRecord = new ArrayList<>();

    private final List<SingleDownloadTaskRecord> runningTaskRecord = new ArrayList<>();

    public synchronized void cancelAll() {
        SingleDownloadTaskRecord taskRecord;
        for (Iterator<SingleDownloadTaskRecord> iterator = runningTaskRecord.iterator(); iterator.hasNext(); ) {
            taskRecord = iterator.next();
            taskRecord.task().cancel();
        }

        for (Iterator<SingleDownloadTaskRecord> iterator = pendingTaskRecord.iterator(); iterator.hasNext(); ) {
            taskRecord = iterator.next();
            taskRecord.task().cancel();
        }

        // The lists are cleared only after every task has been told to cancel, so a later finished
        // call for those URLs finds nothing to remove and nothing to promote.
        runningTaskRecord.clear();
        pendingTaskRecord.clear();
    }

    public synchronized void cancel(SingleDownloadTaskRecord record) {
        // Matching uses equals. Only a running match has its task cancelled; a pending match is
        // simply removed from the queue.
        int index = runningTaskRecord.lastIndexOf(record);
        if (index != -1) {
            SingleDownloadTaskRecord taskRecord = runningTaskRecord.get(index);
            taskRecord.task().cancel();
            runningTaskRecord.remove(index);
        }
        pendingTaskRecord.remove(record);
    }

    public synchronized boolean isTaskRunning(SingleDownloadTaskRecord record) {
        return runningTaskRecord.lastIndexOf(record) != -1;
    }

    public synchronized void enqueue(final SingleDownloadTaskRecord call) {
        if (runningTaskRecord.size() < DEFAULT_MAX) {
            runningTaskRecord.add(call);
            DownloadTask newCall = call.task();
            // Hooks the task's stop event back into finished, so a slot is freed and pending work
            // is promoted whenever a started task ends.
            newCall.threadMonitor = new ThreadMonitor<DownloadTask>() {
                @Override
                public void onStop(DownloadTask t) {
                    finished(t);
                }
            };
            TaskExecutor.executorService.execute(newCall);
        } else {
            pendingTaskRecord.add(call);
        }
    }

    /**
     * Removes by URL rather than by identity, so every record sharing the finished task's URL
     * leaves both lists.
     */
    public synchronized void finished(DownloadTask call) {
        //两个队列都尝试移除
        removeTask(call, pendingTaskRecord);
        removeTask(call, runningTaskRecord);
        promoteAndExecute();
    }

    private void removeTask(DownloadTask call, List<SingleDownloadTaskRecord> tasks) {
        for (Iterator<SingleDownloadTaskRecord> iterator = tasks.iterator(); iterator.hasNext(); ) {
            SingleDownloadTaskRecord next = iterator.next();
            if (TextUtils.equals(call.url, next.getUrl())) {
                iterator.remove();
            }
        }
    }

    private synchronized void promoteAndExecute() {
        List<SingleDownloadTaskRecord> executableCalls = new ArrayList<>();

        for (Iterator<SingleDownloadTaskRecord> iterator = pendingTaskRecord.iterator(); iterator.hasNext(); ) {
            // The running list does not grow inside this loop, so it moves either all pending
            // records or none. For example, with 4 running and 3 pending, all 3 are taken. The
            // first starts, and the other 2 return to pending in their original order through
            // enqueue.
            if (runningTaskRecord.size() >= DEFAULT_MAX) break; // Max capacity.
            SingleDownloadTaskRecord taskRecord = iterator.next();
            iterator.remove();
            executableCalls.add(taskRecord);
        }
        int size = executableCalls.size();
        for (int i = 0; i < size; i++) {
            enqueue(executableCalls.get(i));
        }

    }
}
