package com.ixigua.lightrx;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for lightrx's Subscriber: receives the values, the error or the end of an
 * {@link Observable}; unsubscribing disposes the RxJava 2 subscription behind it.
 */
public abstract class Subscriber<T> implements Subscription {
    private volatile Disposable disposable;
    private volatile boolean unsubscribed;

    public abstract void onNext(T t);

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    /** Called when the subscription starts, before any value. */
    public void onStart() {
    }

    void setDisposable(Disposable d) {
        disposable = d;
        if (unsubscribed) {
            d.dispose();
        }
    }

    @Override
    public void unsubscribe() {
        unsubscribed = true;
        Disposable d = disposable;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
