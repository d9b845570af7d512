/*
 * Hands out two lazily built, process-wide executor pools from one shared instance: an unbounded
 * cached pool for IO work and a fixed pool sized to the CPU count for computation. Both getters
 * are synchronized, so concurrent first calls create only one pool each.
 */
package androidx.leanback.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutorProvider {

    private static volatile ThreadPoolExecutorProvider mInstance = null;

    private ExecutorService computationThreadPool;

    private ExecutorService ioThreadPool;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static ThreadPoolExecutorProvider getInstance() {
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
        if (ioThreadPool == null) {
            ioThreadPool = Executors.newCachedThreadPool();
        }
        return ioThreadPool;
    }

    public synchronized ExecutorService provideComputationThreadPool() {
        if (computationThreadPool == null) {
            // availableProcessors is floored at 1 so the fixed pool always has a thread; for
            // example, 4 cores give 4 threads.
            computationThreadPool = Executors.newFixedThreadPool(Math.max(Runtime.getRuntime().availableProcessors(), 1));
        }
        return computationThreadPool;
    }

}
