/*
 * Pairs an error code with a list of VideoHistoryReplacedEntity results. The accessors pass values
 * through unchanged, so resIDs stays null until it is set.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import java.util.List;

public class VideoHistoryReplacedResultEntity {
    private int error_code;
    private List<VideoHistoryReplacedEntity> resIDs;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public List<VideoHistoryReplacedEntity> getResIDs() {
        return resIDs;
    }

    public void setResIDs(List<VideoHistoryReplacedEntity> resIDs) {
        this.resIDs = resIDs;
    }
}
