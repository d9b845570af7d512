/*
 * Runs page-loading tasks once per task id and hands each result to callbacks, keeping the latest
 * task and callback for each id in a concurrent history map. For an id with no history, the task
 * is posted with its own postToPool(). If the stored task for an id is still on standby, it is
 * cancelled and the new task reruns on the high-priority pool, reporting to both the new and the
 * old callback. If the stored task has already started, its result is awaited on the high-priority
 * pool. An exception or a null result drops the id from history, so the next request for that id
 * starts afresh.
 */
package com.ralsadex.cyberui.corepage.domain;

import android.util.Log;

import com.ralsadex.cyberui.corepage.util.CompletableExecutor;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutorManager<REQ, RESP> {
    private static final String TAG = "AsyncExecutorManager";

    private AsyncExecutorManager() {
    }

    private static class Holder {
        /**
         * The private constructor is called only here, so only the PageBean-to-PageBean form
         * exists; the holder class defers creating it until instance() is first called, and class
         * initialization makes that thread-safe.
         */
        private static AsyncExecutorManager< PageBean,  PageBean> instance = new AsyncExecutorManager<>();
    }

    public static  AsyncExecutorManager<PageBean,  PageBean> instance() {
        return Holder.instance;
    }

    /**
     * Holds the latest task and callback per task id. Entries stay after success, so a later
     * request with the same id rejoins or replaces the stored task; they go on failure, removeTask
     * or cleanTaskHistory.
     */
    private final Map<String, ExecutorData<REQ, RESP>> histories = new ConcurrentHashMap<>();

    /**
     * Static and public, so it is shared by every caller; stopTask shuts it down with shutdownNow,
     * which interrupts running work and makes it refuse later submissions.
     */
    public static ExecutorService executors = Executors.newFixedThreadPool(4);
    /**
     * Used for replacing standby tasks and for waiting on tasks that have already started;
     * stopTask leaves this pool running.
     */
    public static ExecutorService heightLevelExecutor = Executors.newFixedThreadPool(4);
    private String tag = TAG;


    /**
     * 停止任务
     */
    public void stopTask() {
        executors.shutdownNow();
    }

    /**
     * 执行异步任务
     *
     * @param taskId   任务ID
     * @param executor 执行器
     * @param callback 返回执行结果的回调
     */
    public void executor(String taskId, CompletableExecutor<REQ, RESP> executor, ExecutorCallback<RESP> callback) {
        // A stored entry with a task means this id was requested before and has not failed or been
        // removed since.
        final ExecutorData<REQ, RESP> data = histories.get(taskId);
        if (data != null && data.getExecutor() != null) {
            Logger.d("TemplateManager", "has result");
            //获取任务
            final CompletableExecutor<REQ, RESP> exe = data.getExecutor();
            // Only a task still on standby is swapped for the new one; any other status leads to
            // reusing that task's result.
            if (exe.status() == CompletableExecutor.Status.TASK_STANDBY) {
                Logger.d("AsyncExecutorManager", "TASK_STANDBY");
                final ExecutorCallback<RESP> callback2 = data.getCallback();
                // Stored with the new task, so a later request that replaces it reports to both.
                final ExecutorCallback<RESP> callbacks = new ExecutorCallback<RESP>() {
                    @Override
                    public void onTaskComplete(RESP result) {
                        callback.onTaskComplete(result);
                        if (callback2 != null) {
                            callback2.onTaskComplete(result);
                        }
                    }

                    @Override
                    public void onFailed() {
                        callback.onFailed();
                        if (callback2 != null) {
                            callback2.onFailed();
                        }
                    }
                };
                // The entry is stored before the old task is cancelled, so a request arriving
                // meanwhile finds the new task and its merged callback.
                histories.put(taskId, new ExecutorData<>(executor, callbacks));
                // The cancel result is only logged; the new task is posted whether or not the old
                // one was cancelled.
                final boolean cancelResult = exe.cancel();
                Logger.d("TemplateManager", "executor cancelResult:" + cancelResult);
                executor.postToPool(heightLevelExecutor);
                //返回执行结果
                executor.future().whenComplete((result, throwable) -> {
                    // A cancelled future completes exceptionally, so without this return a
                    // replaced task would report failure and remove the newer history entry.
                    if (executor.future().isCancelled()) {
                        return;
                    }
                    // A null result counts as a failure, the same as an exception.
                    if (throwable == null && result != null) {
                        callbacks.onTaskComplete(result);
                    } else {
                        histories.remove(taskId);
                        callbacks.onFailed();
                    }
                });
            } else {
                Log.d(TAG, "任务已经开始，等待执行结果...");
                // The blocking get runs on a pool thread so the caller is not held. Only this
                // call's callback is told; the stored callback is left as it was.
                heightLevelExecutor.submit(() -> {
                    try {
                        final RESP result = exe.future().get();
                        if (result != null) {
                            callback.onTaskComplete(result);
                        } else {
                            histories.remove(taskId);
                            callback.onFailed();
                        }
                    } catch (Exception e) {
                        callback.onFailed();
                        histories.remove(taskId);
                    }
                });


            }
        } else {
            Log.d(TAG, "new task : " + taskId);
            // Recorded before posting, so a second request for the same id made while this task
            // runs finds it.
            histories.put(taskId, new ExecutorData<>(executor, callback));
            executor.postToPool();
            executor.future().whenComplete((result, throwable) -> {
                if (executor.future().isCancelled()) {
                    return;
                }
                if (throwable == null && result != null) {
                    callback.onTaskComplete(result);
                } else {
                    histories.remove(taskId);
                    callback.onFailed();
                }
            });
        }
    }

    public void cleanTaskHistory() {
        Logger.d("AsyncExecutorManager", "cleanTaskHistory");
        histories.clear();
    }

    public void removeTask(String taskId) {
        Logger.d("AsyncExecutorManager", "removeTask taskId : " + taskId);
        histories.remove(taskId);
    }
}
