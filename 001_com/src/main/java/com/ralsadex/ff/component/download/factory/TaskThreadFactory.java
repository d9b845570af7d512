package com.ralsadex.ff.component.download.factory;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Download threads: named, and at background priority so they don't slow the screen. */
public class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            r.run();
        }, "download-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
