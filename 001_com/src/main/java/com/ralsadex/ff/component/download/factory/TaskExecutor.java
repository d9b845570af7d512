/*
 * Shared pool for download work that queues nothing. Each task goes straight to an idle thread or
 * to a new thread from TaskThreadFactory, and a thread idle for 60 seconds ends.
 */
package com.ralsadex.ff.component.download.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static ExecutorService executorService = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new TaskThreadFactory());
}
