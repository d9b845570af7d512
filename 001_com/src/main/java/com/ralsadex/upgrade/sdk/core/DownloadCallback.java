package com.ralsadex.upgrade.sdk.core;

/**
 * Progress and state of a download by the upgrade service (StatusCode values).
 */
public interface DownloadCallback {
    void onDownloadChanged(int status, long progress, long total, long id);
}
