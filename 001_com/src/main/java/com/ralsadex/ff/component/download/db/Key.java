/*
 * Column names of task_db_record, shared by the helper's writes, reads and url filters.
 */
package com.ralsadex.ff.component.download.db;

public interface Key {
    String ID = "id";
    String URL = "url";
    String TOTAL_SIZE = "totalSize";
    String COMPLETED_SIZE = "completedSize";
    String FILE_PATH = "filePath";
    String DOWNLOAD_STATUS = "downloadStatus";
    String MD5 = "md5";
    String CACHE = "cache";
}
