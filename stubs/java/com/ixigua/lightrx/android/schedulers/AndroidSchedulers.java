package com.ixigua.lightrx.android.schedulers;

import com.ixigua.lightrx.Scheduler;

/** Stand-in for lightrx's AndroidSchedulers: RxAndroid's main-thread scheduler. */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return new Scheduler(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
