package com.iqiyi.android.qigsaw.core.splitdownload;

/** Stand-in for the plug-in loader's (Qigsaw's) download callback: bytes so far, done, or failed. */
public interface DownloadCallback {
    void onProgress(long currentBytes);

    void onCompleted();

    void onError(int errorCode);
}
