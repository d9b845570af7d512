/*
 * Carries the task id that selfUpdate takes from the first entry of the self query.
 */
package com.ralsadex.upgrade.sdk.core;

/**
 * 自升级请求参数
 *
 */
public class StartSelfUpdateRequest {

    private long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
