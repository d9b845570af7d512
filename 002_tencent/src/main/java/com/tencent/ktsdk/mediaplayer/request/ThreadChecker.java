/*
 * Tells whether the current thread is the bound one: it compares the kernel thread id from
 * Process.myTid with boundThreadId, or, while that is -1, checks against the main looper's thread.
 */
package com.tencent.ktsdk.mediaplayer.request;

import android.os.Looper;
import android.os.Process;

public class ThreadChecker {

    private static int boundThreadId = -1;

    /**
     * 当前线程是否为指定线程（未指定时为主线程）
     *
     * @return 如果是，则返回true
     */
    public static boolean isOnBoundThread() {
        if (boundThreadId == -1) {
            // 未指定线程ID时，检查是否为主线程
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        } else {
            // 指定了线程ID时，检查是否为该线程
            return Process.myTid() == boundThreadId;
        }
    }

}
