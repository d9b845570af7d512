/*
 * Runs a caller-supplied task and hands its result to the same task's callback, choosing the
 * thread by where the call comes from. From the main looper thread the work goes to ThreadUtils'
 * IO executor, and the callback fires from that task's onSuccess. From any other thread both steps
 * run inline, in order.
 */
package com.ralsadex.cyberui.middleware.util.thread;

import android.os.Looper;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

/**
 * 异步任务处理类
 *
 */
public class AsyncTaskHandler {
    private static final String TAG = AsyncTaskHandler.class.getSimpleName();

    /**
     * 当前线程提交任务：主线程时在IO线程执行，否则直接在当前线程执行
     */
    public static <T> void handleAsyncExecute(final IAsyncTask<T> asyncTask) {

        Logger.d(TAG, "handleAsyncExecute: asyncTask " + asyncTask + ",thread " + Thread.currentThread());

        // The task is logged before this check, so a null task still produces a log line, and then
        // nothing runs.
        if (asyncTask == null)
            return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<T>() {
                @Override
                public T doInBackground() {
                    Logger.d(TAG, "handleAsyncExecute: doInBackground:");
                    return asyncTask.onExecute();
                }

                @Override
                public void onSuccess(T result) {
                    Logger.d(TAG, "handleAsyncExecute: onSuccess:");
                    if (asyncTask != null) {
                        asyncTask.onCallBack(result);
                    }
                }
            });
        } else {
            if (asyncTask != null)
                asyncTask.onCallBack(asyncTask.onExecute());
        }

    }

    public interface IAsyncTask<T> {
        /**
         * 业务执行
         */
        T onExecute();

        /**
         * 回调
         */
        void onCallBack(T data);
    }
}
