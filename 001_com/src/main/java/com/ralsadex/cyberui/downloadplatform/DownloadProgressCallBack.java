package com.ralsadex.cyberui.downloadplatform;

/**
 * 说明：
 * 请求T2下载，，中间过程进度状态回调监听
 *
 */
public interface DownloadProgressCallBack {

    /**
     * Signals the start of a T2 download, ahead of progress updates.
     */
    void onStart();
    /**
     * 说明：请求t2，下载过程中，进度百分比的回调监听
     *
     * @param progress :, t2 下载的 progress
     */
    void updateProgress(int progress);

}
