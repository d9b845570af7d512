package com.ralsadex.ff.component.download.task;

/** Work that a download pool runs, and that its owner can cancel. */
public interface Task<T> extends Runnable, Comparable<T> {

    void cancel();
}
