/*
 * Lazily builds three shared executors and hands them out from one process-wide instance: a cached
 * pool for IO, a fixed pool for computation and a scheduled pool for delayed work. Each provide
 * method creates its pool on the first call and returns that same pool afterwards, and nothing
 * here shuts any of them down.
 */
package com.ralsadex.cyberui.middleware.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 提供缓存线程池/固定数量线程池/定时线程池
 *
 */
public class ThreadPoolExecutorProvider {

    private volatile static ThreadPoolExecutorProvider mInstance;

    // 此线程池用于IO操作
    // 此线程池会缓存线程（复用线程）
    // - 在需要的时候，新建线程
    // - 在任务完成之后，线程不会立即销毁而是缓存
    // - 空闲60秒后，缓存中的线程会销毁
    private ExecutorService ioThreadPool;

    // 此线程池用于计算，线程数与CPU核数相同
    private ExecutorService computationThreadPool;

    private ScheduledExecutorService delayThreadPool;

    public static ThreadPoolExecutorProvider getInstance() {
        // The volatile field lets later calls skip the lock, and the second check inside the lock
        // stops racing threads from each building an instance.
        if (mInstance == null) {
            synchronized (ThreadPoolExecutorProvider.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolExecutorProvider();
                }
            }
        }

        return mInstance;
    }

    private ThreadPoolExecutorProvider() {
    }

    public synchronized ExecutorService provideIoThreadPool() {
        return ioThreadPool != null ? ioThreadPool : (ioThreadPool = Executors.newCachedThreadPool());
    }

    public synchronized ExecutorService provideComputationThreadPool() {
        // One thread per processor, with at least 1; e.g. 8 cores give 8 threads.
        return computationThreadPool != null ? computationThreadPool
                : (computationThreadPool = Executors.newFixedThreadPool(
                        Math.max(Runtime.getRuntime().availableProcessors(), 1)));
    }

    public synchronized ScheduledExecutorService provideDelayThreadPool() {
        return delayThreadPool != null ? delayThreadPool
                : (delayThreadPool = Executors.newScheduledThreadPool(
                        Math.max(Runtime.getRuntime().availableProcessors(), 1)));
    }

}
