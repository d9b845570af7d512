package com.ralsadex.cyberui.corepage.domain;

/**
 * Outcome of a task run by AsyncExecutorManager; a null result arrives as onFailed, not
 * onTaskComplete.
 */
public interface ExecutorCallback<Result> {

    /**
     * 执行完成后回调
     * @param result 结果
     */
    void onTaskComplete(Result result);

    /**
     * 执行失败时回调
     */
    void onFailed();

}
