package com.ralsadex.ff.component.download.core;

/** Told when a task has stopped running (completed or failed), so its slot can be reused. */
public interface ThreadMonitor<T> {

    void onStop(T t);
}
