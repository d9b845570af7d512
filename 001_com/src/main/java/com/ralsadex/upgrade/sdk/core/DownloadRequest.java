/*
 * Names the download task and package that startDownload sends to the service.
 */
package com.ralsadex.upgrade.sdk.core;

/**
 * 文件下载请求类
 */
public class DownloadRequest {
    public DownloadRequest(){
    }
    /**
     * update fills this from the first entry of the query result.
     */
    private long taskId;
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
