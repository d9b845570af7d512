/*
 * Lazily supplies the SDK's shared threading objects from one singleton: a main-looper Handler,
 * two started HandlerThreads with their Handlers, and three ThreadPoolExecutors sized differently.
 * The constructor tries to create all of them up front. Each getter repeats its own creation
 * behind a separate lock with double-checked locking, so anything the constructor missed is built
 * on first request. Every member is volatile, so a thread that skips a lock still sees a fully
 * built object.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolMng {
    private static volatile ThreadPoolMng instance = null;

    private volatile Handler uiHandler;
    private volatile Handler bgThreadHandler = null;
    private volatile Handler commThreadHandler = null;
    private volatile HandlerThread bgHandlerThread = null;
    private volatile HandlerThread commHandlerThread = null;

    private volatile ExecutorService bgExecutor = null;
    private volatile ExecutorService commExecutor = null;
    private volatile ExecutorService rtExecutor = null;

    /**
     * Zero-length arrays used only as monitors, one per lazily created member, so building one
     * member does not block building another. A Handler getter takes its HandlerThread's lock
     * inside its own, always in that order.
     */
    private final byte[] uiHandlerLock = new byte[0];
    private final byte[] bgThreadHandlerLock = new byte[0];
    private final byte[] bgHandlerThreadLock = new byte[0];
    private final byte[] commThreadHandlerLock = new byte[0];
    private final byte[] commHandlerThreadLock = new byte[0];
    private final byte[] bgExecutorLock = new byte[0];
    private final byte[] commExecutorLock = new byte[0];
    private final byte[] rtExecutorLock = new byte[0];

    private ThreadPoolMng() {
        initThreadPools();
    }

    public static ThreadPoolMng getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolMng.class) {
                if (instance == null) {
                    instance = new ThreadPoolMng();
                }
            }
        }
        return instance;
    }

    /**
     * Each Handler is built after its HandlerThread starts, because getLooper() returns null for a
     * thread that has not started. Any throwable, such as a null context from
     * UniSDKShell.getContext(), stops the remaining steps. Those members stay null until their
     * getters create them.
     */
    private void initThreadPools() {
        try {
            if (uiHandler == null) {
                uiHandler = new Handler(UniSDKShell.getContext().getMainLooper());
            }
            if (commHandlerThread == null) {
                commHandlerThread = new HandlerThread("sdk_nm_handler_thread");
                commHandlerThread.start();
            }
            if (commThreadHandler == null){
                commThreadHandler = new Handler(commHandlerThread.getLooper());
            }
            if (bgHandlerThread == null) {
                bgHandlerThread = new HandlerThread("sdk_bg_handler_thread");
                bgHandlerThread.start();
            }
            if (bgThreadHandler == null) {
                bgThreadHandler = new Handler(bgHandlerThread.getLooper());
            }

            if(bgExecutor == null) {
                ThreadFactory threadFactory = new NamedThreadFactory("sdk_bg_thread_pool");
                // With an unbounded queue the pool never grows past its core size. With a core of
                // 0, ThreadPoolExecutor starts one worker when a task is queued and none is
                // running, so tasks run one at a time. That thread exits after 60 s idle.
                bgExecutor = new ThreadPoolExecutor(0, 2,
                        60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), threadFactory);
            }
            if(commExecutor == null) {
                ThreadFactory threadFactory = new NamedThreadFactory("sdk_nm_thread_pool");
                // Three core threads take tasks, and they do not time out. The maximum of 4 is
                // never used, because a thread beyond the core is only added when the unbounded
                // queue is full.
                commExecutor = new ThreadPoolExecutor(3, 4,
                        60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), threadFactory);
            }
            if(rtExecutor == null) {
                ThreadFactory threadFactory = new NamedThreadFactory("sdk_rt_thread_pool");
                // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or
                // to a new one, with no upper limit. Idle threads exit after 60 s.
                rtExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                        60L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), threadFactory);
            }
        } catch (Throwable t) {
            Log.e("ThreadPoolMng", "### initThreadPool Err:" + t.toString());
        }
    }

    /**
     * Needs the shell's context. If getContext() returns null, this throws before anything is
     * stored, so the next call tries again.
     */
    public Handler getUIHandler() {
        if (uiHandler == null) {
            synchronized (uiHandlerLock) {
                if (uiHandler == null) {
                    uiHandler = new Handler(UniSDKShell.getContext().getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    public Handler getCommThreadHandler(){
        if (commThreadHandler == null){
            synchronized (commThreadHandlerLock){
                if (commThreadHandler == null){
                    // Goes through getCommonHandlerThread, so the thread is created and started
                    // before its looper is read.
                    commThreadHandler = new Handler(getCommonHandlerThread().getLooper());
                }
            }
        }
        return commThreadHandler;
    }

    public HandlerThread getCommonHandlerThread() {
        if (commHandlerThread == null) {
            synchronized (commHandlerThreadLock) {
                if (commHandlerThread == null) {
                    commHandlerThread = new HandlerThread("sdk_nm_handler_thread");
                    commHandlerThread.start();
                }
            }
        }
        return commHandlerThread;
    }

    public Handler getCommonBgThreadHandler() {
        if (bgThreadHandler == null) {
            synchronized (bgThreadHandlerLock) {
                if (bgThreadHandler == null) {
                    // Same pattern as the communication handler: the background thread is started
                    // by its getter before this Handler reads its looper.
                    bgThreadHandler = new Handler(getCommonBgHandlerThread().getLooper());
                }
            }
        }
        return bgThreadHandler;
    }

    public HandlerThread getCommonBgHandlerThread() {
        if (bgHandlerThread == null) {
            synchronized (bgHandlerThreadLock) {
                if (bgHandlerThread == null) {
                    bgHandlerThread = new HandlerThread("sdk_bg_handler_thread");
                    bgHandlerThread.start();
                }
            }
        }
        return bgHandlerThread;
    }

    public ExecutorService getCommonBgExecutorService() {
        if (bgExecutor == null) {
            synchronized (bgExecutorLock) {
                if (bgExecutor == null) {
                    ThreadFactory threadFactory = new NamedThreadFactory("sdk_bg_thread_pool");
                    bgExecutor = new ThreadPoolExecutor(0, 2,
                            60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), threadFactory);
                }
            }
        }
        return bgExecutor;
    }

    public ExecutorService getCommonExecutorService() {
        if (commExecutor == null) {
            synchronized (commExecutorLock) {
                if (commExecutor == null) {
                    ThreadFactory threadFactory = new NamedThreadFactory("sdk_nm_thread_pool");
                    commExecutor = new ThreadPoolExecutor(3, 4,
                            60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), threadFactory);
                }
            }
        }
        return commExecutor;
    }

    public ExecutorService getCommonRtExecutorService() {
        if (rtExecutor == null) {
            synchronized (rtExecutorLock) {
                if (rtExecutor == null) {
                    ThreadFactory threadFactory = new NamedThreadFactory("sdk_rt_thread_pool");
                    rtExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            60L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(), threadFactory);
                }
            }
        }
        return rtExecutor;
    }

    /**
     * Every thread of one pool gets the same name. A null or empty name falls back to
     * sdk_common_thread.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        String threadName = "sdk_common_thread";

        NamedThreadFactory(String name) {
            if (!TextUtils.isEmpty(name)) {
                threadName = name;
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, threadName);
        }
    }
}
