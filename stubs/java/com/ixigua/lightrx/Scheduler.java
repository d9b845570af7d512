package com.ixigua.lightrx;

/** Stand-in for lightrx's Scheduler: an RxJava 2 scheduler. */
public final class Scheduler {
    final io.reactivex.Scheduler rx;

    public Scheduler(io.reactivex.Scheduler rx) {
        this.rx = rx;
    }
}
