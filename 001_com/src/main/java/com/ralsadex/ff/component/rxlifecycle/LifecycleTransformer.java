/*
 * RxJava transformer for both Observable and Flowable. It completes the upstream at the first item
 * that the lifecycle-end Observable emits and disposes the upstream subscription. Apply it with
 * compose() on either kind of stream.
 */
package com.ralsadex.ff.component.rxlifecycle;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Ends a stream when its owner's lifecycle emits the event it waits for. */
public final class LifecycleTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    private final Observable<?> lifecycleEnd;

    public LifecycleTransformer(Observable<?> lifecycleEnd) {
        this.lifecycleEnd = lifecycleEnd;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(lifecycleEnd);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // Flowable.takeUntil needs a Publisher, so the Observable is converted with LATEST
        // backpressure; only its first item matters.
        return upstream.takeUntil(lifecycleEnd.toFlowable(BackpressureStrategy.LATEST));
    }
}
