package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for ByteDance's ThreadPlus: a named thread, and a shared pool for short jobs. */
public class ThreadPlus extends Thread {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public ThreadPlus() {
        super("ThreadPlus");
    }

    public ThreadPlus(Runnable runnable, String name, boolean daemon) {
        super(runnable, name);
        setDaemon(daemon);
    }

    public static void submitRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }
}
