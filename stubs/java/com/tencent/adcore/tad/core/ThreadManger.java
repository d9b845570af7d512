package com.tencent.adcore.tad.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the ad SDK's thread pools (the ad SDK can't be had): one shared pool for every kind. */
public class ThreadManger {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ad-pool");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService getPool(int type) {
        return pool;
    }
}
