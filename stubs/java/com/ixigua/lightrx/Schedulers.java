package com.ixigua.lightrx;

/** Stand-in for lightrx's Schedulers: RxJava 2's io and computation schedulers. */
public final class Schedulers {
    private static final Scheduler ASYNC = new Scheduler(io.reactivex.schedulers.Schedulers.io());
    private static final Scheduler COMPUTATION = new Scheduler(io.reactivex.schedulers.Schedulers.computation());

    private Schedulers() {
    }

    public static Scheduler asyncThread() {
        return ASYNC;
    }

    public static Scheduler computation() {
        return COMPUTATION;
    }
}
