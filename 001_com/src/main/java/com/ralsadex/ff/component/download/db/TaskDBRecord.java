/*
 * In-memory form of one task_db_record row. DownloadDBHelper fills and stores its public fields,
 * and resumTakRecord turns a stored row back into a task that can run again.
 */
package com.ralsadex.ff.component.download.db;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.download.core.TaskRecord;

public class TaskDBRecord {
    public String url;
    public String savePath;
    public long totalSize;
    public long completedSize;
    public int downloadStatus;
    public String md5;
    public boolean cache;


    public TaskDBRecord() {
    }

    /**
     * Argument order is sizes first, then url; filePath is stored as savePath.
     */
    public TaskDBRecord(long totalSize, long completedSize, String url, String filePath, int downloadStatus, String md5, boolean cache) {
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.savePath = filePath;
        this.downloadStatus = downloadStatus;
        this.md5 = md5;
        this.cache = cache;
    }

    /**
     * Carries over only url, savePath and md5, and attaches DownloadTaskListener.RESUME as the
     * listener. Sizes, status and cache are not passed to the builder.
     */
    public TaskRecord resumTakRecord(){
        return new SingleDownloadTaskRecord.Builder()
                .url(url)
                .savePath(savePath)
                .md5(md5)
                .listener(DownloadTaskListener.RESUME)
                .build();
    }

    @Override
    public String toString() {
        return "Task{" +
                "url='" + url + '\'' +
                ", totalSize=" + totalSize +
                ", completedSize=" + completedSize +
                ", filePath='" + savePath + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", md5='" + md5 + '\'' +
                ", cache=" + cache +
                '}';
    }
}
