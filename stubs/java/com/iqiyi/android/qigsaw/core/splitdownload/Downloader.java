package com.iqiyi.android.qigsaw.core.splitdownload;

import java.util.List;

/**
 * Stand-in for the plug-in loader's (Qigsaw's) downloader, which the host implements: fetches
 * each request's file and reports to the callback.
 */
public interface Downloader {
    void startDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback);
}
