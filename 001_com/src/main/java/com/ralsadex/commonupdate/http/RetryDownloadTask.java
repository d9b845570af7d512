/*
 * Reruns a failed DownloadTask2 by calling HttpEngine.downloadFile again with the same arguments,
 * so the usual duplicate and cancel checks apply.
 */
package com.ralsadex.commonupdate.http;

import com.ralsadex.commonupdate.utils.LogHelper;

class RetryDownloadTask implements Runnable{
    final DownloadTask2 downloadTask;
    RetryDownloadTask(DownloadTask2 downloadTask) {
        this.downloadTask = downloadTask;
    }
    public void run(){
        LogHelper.d(HttpEngine.logTag,"retry download after 5s");
        downloadTask.engine.downloadFile(downloadTask.url,downloadTask.appSize,
                downloadTask.type,downloadTask.filePath,downloadTask.listener);
    }
}
