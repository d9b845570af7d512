/*
 * Ordered list of interceptors that a task passes through; each interceptor decides whether the
 * next one runs.
 */
package com.ralsadex.ff.component.download.filter;

import com.ralsadex.ff.component.download.core.TaskRecord;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行过滤器链条
 */
public final class Chain<T extends TaskRecord> {
    private static final String TAG = Chain.class.getSimpleName();

    private List<Interceptor> mInterceptors = new ArrayList<>();

    public void addFilter(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    /**
     * Runs the interceptor at index and hands it index + 1, and that interceptor continues the
     * chain by calling process with that value. With a cache step and then a download step,
     * process(0) runs the cache step with 1, and it calls process(1), which runs the download step
     * with 2. Any index past the end, or any call on an empty list, returns without work.
     */
    public void process(int index, T record, Chain chain) {
        if (index > mInterceptors.size() - 1) {
            return;
        }
        LogUtils.d(TAG, "process " + mInterceptors.get(index).getClass().getSimpleName());
        mInterceptors.get(index).excute(index + 1, record, chain);
    }

}
