/*
 * Empty marker interface that DownloadTaskRecord extends.
 */
package com.ralsadex.ff.component.download.core;

public interface TaskRecord {
}
