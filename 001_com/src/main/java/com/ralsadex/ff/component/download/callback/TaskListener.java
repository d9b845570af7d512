package com.ralsadex.ff.component.download.callback;

/** What is told of a task's progress; DownloadTaskListener says how. */
public interface TaskListener {
}
