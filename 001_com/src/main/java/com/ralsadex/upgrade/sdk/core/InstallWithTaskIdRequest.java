/*
 * Names the task and package for installWithTaskId, which is the install step of update.
 */
package com.ralsadex.upgrade.sdk.core;

/**
 * 安装请求参数实体类
 *
 */
public class InstallWithTaskIdRequest {
    private String packageName;
    /**
     * Copied from the same query entry that the download step uses.
     */
    private long taskId;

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
