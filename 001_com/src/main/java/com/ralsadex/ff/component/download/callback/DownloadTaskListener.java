/*
 * Callback contract for a download task's start, progress, completion, error and cancel events,
 * plus shared error codes and two listener instances that do nothing.
 */
package com.ralsadex.ff.component.download.callback;

import com.ralsadex.ff.component.download.core.DownloadTask;

public interface DownloadTaskListener extends TaskListener {

    /**
     * Values handed to onError as errorCode; all four are negative, from -1 to -4.
     */
    int DOWNLOAD_ERROR_FILE_NOT_FOUND = -1;
    int DOWNLOAD_ERROR_IO_ERROR = -2;
    int MD5_CHECKSUM_ERROR = -3;
    int OTHER_ERROR = -4;

    /**
     * 开始下载
     *
     * @param task 下载任务
     */
    void onStart(DownloadTask task);

    /**
     * 下载进度
     *
     * @param task 下载任务
     */
    void onDownloading(DownloadTask task);

    /**
     * 下载完成
     *
     * @param task 下载任务
     */
    void onCompleted(DownloadTask task);

    /**
     * 出错回调
     *
     * @param task      下载任务
     * @param errorCode 错误code
     */
    void onError(DownloadTask task, int errorCode);


    /**
     * 当任务在COMPLETE、PREPARE、RETRYING状态下执行pause时，会出现这个状态
     *
     * @param task 下载任务
     */
    void onCancel(DownloadTask task);

    /**
     * 用来给RESUME状态下（每次启动的时候，检查resume的mission，如果文件已经存在，则直接返回最后进度）
     * 添加一个空的监听者，便于客户端，在resume被调用时，知道已经进行了resume操作。
     */
    DownloadTaskListener RESUME = new DownloadTaskListener() {
        // Every callback of RESUME does nothing; it is a separate instance from NONE, so the two
        // can be told apart by reference.
        @Override
        public void onStart(DownloadTask task) {

        }

        @Override
        public void onDownloading(DownloadTask task) {

        }

        @Override
        public void onCompleted(DownloadTask task) {

        }

        @Override
        public void onError(DownloadTask task, int errorCode) {

        }

        @Override
        public void onCancel(DownloadTask task) {

        }
    };

    /**
     * 用来给 NONE 状态下添加一个空的监听者，便于客户端，在NONE被调用时，已经添加了监听
     */
    DownloadTaskListener NONE = new DownloadTaskListener() {
        // All five callbacks are empty here too, so registering NONE causes no work on any event.
        @Override
        public void onStart(DownloadTask task) {

        }

        @Override
        public void onDownloading(DownloadTask task) {

        }

        @Override
        public void onCompleted(DownloadTask task) {

        }

        @Override
        public void onError(DownloadTask task, int errorCode) {

        }

        @Override
        public void onCancel(DownloadTask task) {

        }
    };
}
