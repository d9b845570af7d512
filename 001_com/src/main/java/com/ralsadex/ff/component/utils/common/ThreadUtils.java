/*
 * Each pool is created under the class lock on its first request and kept for the life of the
 * process, and each thread is a daemon named after its pool. execute moves a Task from NEW to
 * RUNNING, so a task object runs at most once and later executes are ignored. A delayed task waits
 * on one scheduler thread and is then submitted to the chosen pool. finish and cancel both lock
 * the task, so each task posts at most one of onSuccess, onFail or onCancel.
 */
package com.ralsadex.ff.component.utils.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background pools (io, cpu, single, cached) and the main thread. A {@link Task} runs
 * {@link Task#doInBackground()} on a pool and hands its result, failure or cancellation to the
 * main thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At least 2, so a single-core device still gets an io pool of 5 threads and a cpu pool of 3;
     * 4 cores give 9 and 5.
     */
    private static final int CPU = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * The fields are volatile and written only inside the synchronized getters below.
     */
    private static volatile ExecutorService sIoPool;
    private static volatile ExecutorService sCpuPool;
    private static volatile ExecutorService sSinglePool;
    private static volatile ExecutorService sCachedPool;
    private static volatile ScheduledExecutorService sDelayPool;

    private ThreadUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static synchronized ExecutorService getIoPool() {
        if (sIoPool == null) {
            sIoPool = newPool("io", 2 * CPU + 1);
        }
        return sIoPool;
    }

    public static synchronized ExecutorService getCpuPool() {
        if (sCpuPool == null) {
            sCpuPool = newPool("cpu", CPU + 1);
        }
        return sCpuPool;
    }

    public static synchronized ExecutorService getSinglePool() {
        if (sSinglePool == null) {
            sSinglePool = newPool("single", 1);
        }
        return sSinglePool;
    }

    public static synchronized ExecutorService getCachedPool() {
        if (sCachedPool == null) {
            sCachedPool = Executors.newCachedThreadPool(factory("cached"));
        }
        return sCachedPool;
    }

    private static synchronized ScheduledExecutorService getDelayPool() {
        if (sDelayPool == null) {
            sDelayPool = Executors.newSingleThreadScheduledExecutor(factory("delay"));
        }
        return sDelayPool;
    }

    public static <T> void executeByIo(Task<T> task) {
        execute(getIoPool(), task, 0, null);
    }

    /** Runs the task on the io pool at a thread priority from 1 (lowest) to 10 (highest). */
    public static <T> void executeByIo(Task<T> task, int priority) {
        if (task != null) {
            // Clamps to 1..10: 0 becomes 1 and 15 becomes 10. A task that never gets a priority
            // keeps 0, and run() then leaves the thread's priority alone.
            task.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        }
        execute(getIoPool(), task, 0, null);
    }

    public static <T> void executeByIoWithDelay(Task<T> task, long delay, TimeUnit unit) {
        execute(getIoPool(), task, delay, unit);
    }

    public static <T> void executeByCpu(Task<T> task) {
        execute(getCpuPool(), task, 0, null);
    }

    public static <T> void executeByCpuWithDelay(Task<T> task, long delay, TimeUnit unit) {
        execute(getCpuPool(), task, delay, unit);
    }

    public static <T> void executeBySingle(Task<T> task) {
        execute(getSinglePool(), task, 0, null);
    }

    public static <T> void executeByCached(Task<T> task) {
        execute(getCachedPool(), task, 0, null);
    }

    public static void cancel(Task<?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    private static <T> void execute(ExecutorService pool, Task<T> task, long delay, TimeUnit unit) {
        if (task == null) {
            return;
        }
        synchronized (task) {
            // A task that is running, finished or cancelled is ignored, so each run needs a new
            // Task object.
            if (task.state != Task.NEW) {
                return;
            }
            task.state = Task.RUNNING;
        }
        if (delay <= 0) {
            // The Future is kept so that cancel() can reach the queued or running work.
            task.future = pool.submit(task);
        } else {
            // future first holds the scheduled delay, so a cancel during the wait stops it; the
            // check inside catches a cancel between the delay firing and the submit.
            task.future = getDelayPool().schedule(() -> {
                if (!task.isCanceled()) {
                    task.future = pool.submit(task);
                }
            }, delay, unit);
        }
    }

    private static ExecutorService newPool(String name, int size) {
        // Core size equals maximum size, so the 30-second keep-alive never shrinks the pool; the
        // unbounded queue makes extra tasks wait instead of being rejected.
        return new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory(name));
    }

    private static ThreadFactory factory(String name) {
        // Each factory has its own counter, so threads are numbered per pool, for example
        // "ThreadUtils-io-1".
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, "ThreadUtils-" + name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive when only they remain.
            t.setDaemon(true);
            return t;
        };
    }

    /** Work for a pool; the callbacks run on the main thread, once, unless the task was cancelled. */
    public abstract static class Task<T> implements Runnable {
        private static final int NEW = 0;
        private static final int RUNNING = 1;
        private static final int DONE = 2;
        private static final int CANCELLED = 3;

        /**
         * Read without a lock, but every state change happens while the task is locked, in
         * execute, finish or cancel.
         */
        private volatile int state = NEW;
        private volatile Future<?> future;
        /**
         * Set only while doInBackground runs, so cancel interrupts only the thread that is doing
         * this task's work.
         */
        private volatile Thread runner;
        private volatile int priority;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            // Covers a task cancelled after it was queued but before a pool thread took it.
            if (isCanceled()) {
                return;
            }
            runner = Thread.currentThread();
            // The old priority is restored in finally because pool threads are reused by other
            // tasks.
            int oldPriority = runner.getPriority();
            if (priority > 0) {
                runner.setPriority(priority);
            }
            try {
                final T result = doInBackground();
                // finish decides under the task's lock against a concurrent cancel; if cancel came
                // first, the result is dropped.
                if (finish()) {
                    MAIN.post(() -> onSuccess(result));
                }
            } catch (Throwable t) {
                // Throwable also catches Errors and the InterruptedException that a cancel may
                // cause, but a cancelled task posts no onFail.
                if (finish()) {
                    MAIN.post(() -> onFail(t));
                }
            } finally {
                Thread.currentThread().setPriority(oldPriority);
                runner = null;
            }
        }

        private synchronized boolean finish() {
            if (state == CANCELLED) {
                return false;
            }
            state = DONE;
            return true;
        }

        public void cancel() {
            cancel(true);
        }

        public void cancel(boolean mayInterruptIfRunning) {
            synchronized (this) {
                // Cancelling a task again, or after it finished, does nothing and posts no second
                // callback.
                if (state == DONE || state == CANCELLED) {
                    return;
                }
                state = CANCELLED;
            }
            Future<?> f = future;
            if (f != null) {
                // Cancels whichever Future is current: the scheduled delay or the pool submission.
                f.cancel(mayInterruptIfRunning);
            }
            Thread t = runner;
            if (mayInterruptIfRunning && t != null) {
                // The interrupt stops the work only if doInBackground responds to interruption.
                t.interrupt();
            }
            // onCancel is posted whether or not the background work has actually stopped.
            MAIN.post(this::onCancel);
        }

        public boolean isCanceled() {
            return state == CANCELLED;
        }

        public boolean isDone() {
            return state == DONE || state == CANCELLED;
        }
    }

    /** A task that ignores cancellation and logs its failure. */
    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
            // Logged with the tag "ThreadUtils", followed by the full stack trace.
            LogUtils.e("ThreadUtils", "task failed", t);
        }
    }
}
