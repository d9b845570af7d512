/*
 * Keeps one process-wide fixed-size thread pool and runs submitted tasks on it. instance() creates
 * it on first use with ten threads at minimum priority, and execute() hands each Runnable to it.
 * createExecutor builds a ThreadPoolExecutor whose core and maximum sizes are equal and whose
 * bounded queue holds up to NC waiting tasks. Its thread factory gives every thread a name built
 * from a pool number and a thread number, makes it non-daemon and sets the requested priority.
 */
package com.ralsadex.adsdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ADExecutorPool {

    private ExecutorService mExecute;
    private static ADExecutorPool gPool;

    /**
     * Queue capacity: once all threads are busy and this many tasks wait, the executor's default
     * policy makes execute throw RejectedExecutionException.
     */
    private static final int NC = 10000;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls build only
     * one pool, and init(10) finishes before any caller gets the instance.
     */
    public static ADExecutorPool instance() {
        synchronized (ADExecutorPool.class) {
            if (gPool == null) {
                gPool = new ADExecutorPool();
                gPool.init(10);
            }
            return gPool;
        }
    }

    /**
     * Must run before execute, since mExecute stays null until then; calling it again replaces the
     * executor held here.
     */
    public void init(int nCorePoolSize) {
        mExecute = (ExecutorService) createExecutor(nCorePoolSize, Thread.MIN_PRIORITY);
    }


    public static Executor createExecutor(final int nThreadNum, final int nPriority) {
        final ArrayBlockingQueue<Runnable> dataQueue = new ArrayBlockingQueue<Runnable>(NC);

        final String namePrefix = "ad-pool-";
        // With core equal to maximum, the pool never grows past nThreadNum, so the zero keep-alive
        // has no effect on core threads.
        return new ThreadPoolExecutor(nThreadNum, nThreadNum, 0L, TimeUnit.MILLISECONDS, dataQueue, createThreadFactory(nPriority, namePrefix));
    }

    private static ThreadFactory createThreadFactory(final int threadPriority, final String threadNamePrefix) {
        return new DefaultThreadFactory(threadPriority, threadNamePrefix);
    }

    public void execute(Runnable r) {
        mExecute.execute(r);
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory created takes the next number: the first is "ad-pool-1-thread-",
         * the second "ad-pool-2-thread-".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = threadPriority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the runtime pick its default; names run "ad-pool-1-thread-1",
            // "ad-pool-1-thread-2", and so on.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from the creating thread, so it is cleared here
            // whatever that thread was.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }
}
