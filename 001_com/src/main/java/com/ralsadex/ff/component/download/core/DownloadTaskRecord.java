/*
 * Marker interface for download records; declares nothing beyond TaskRecord.
 */
package com.ralsadex.ff.component.download.core;

public interface DownloadTaskRecord extends TaskRecord {
}
