package com.ralsadex.cyberui.recents.ui.history;

import com.ralsadex.ff.component.utils.common.ThreadUtils;

/**
 * 带可选 key 的任务回调，各回调方法默认空实现
 *
 * @param <T> 任务结果类型
 */
public abstract class WorkerTaskCallback<T> extends ThreadUtils.Task<T> {

    private final String key;

    public WorkerTaskCallback() {
        this(null);
    }

    /**
     * 构造
     *
     * @param key 回调的标识，可为空
     */
    public WorkerTaskCallback(String key) {
        this.key = key;
    }

    /**
     * 获取任务回调的id
     *
     * @return 构造时传入的 key，可能为空
     */
    public String getId() {
        return key;
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {

    }

}
