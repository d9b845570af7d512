/*
 * Chain step that stops a task the dispatcher is already running and passes any other task to the
 * next interceptor.
 */
package com.ralsadex.ff.component.download.filter;

import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.utils.common.LogUtils;

public class CacheInterceptor implements Interceptor<SingleDownloadTaskRecord> {
    private static final String TAG = CacheInterceptor.class.getSimpleName();
    private DownloadClient downloadClient;

    public CacheInterceptor(DownloadClient downloadClient) {
        this.downloadClient = downloadClient;
    }

    @Override
    public void excute(int index,  SingleDownloadTaskRecord record, Chain chain) {
        if (downloadClient.dispatcher.isTaskRunning(record)) {
            LogUtils.d(TAG, "task is running");
        } else {
            LogUtils.d(TAG, "task is not running");
            chain.process(index,record,chain);
        }
    }
}
