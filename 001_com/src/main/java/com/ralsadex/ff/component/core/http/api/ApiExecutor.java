/*
 * Wraps request streams so their work runs on the io scheduler and their results arrive on the
 * Android main thread. Every error is first passed to ApiErrorConsumer.sErrorConsumer. The of
 * methods return the prepared stream without subscribing. execute subscribes the given observer,
 * or a no-op one, and returns it as the Disposable. executeWithLifecycle adds a lifecycle
 * transformer when one is given and otherwise delegates to execute.
 */
package com.ralsadex.ff.component.core.http.api;

import com.ralsadex.ff.component.rxlifecycle.LifecycleTransformer;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApiExecutor {

    public static <T> Flowable<T> of(Flowable<T> upsTasksObservable) {
        // doOnError sits after observeOn, so the global handler runs on the main thread before the
        // downstream onError.
        return upsTasksObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer);
    }

    public static <T> Observable<T> of(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer);
    }

    public static <T> Disposable execute(Observable<T> observable, ApiObserver<T> observer) {
        if (observer == null) {
            // A null observer is replaced by one that ignores items and errors. Errors still reach
            // the global handler but go no further.
            observer = new ApiObserver<T>() {
                @Override
                public void onNext(T data) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            };
        }
        // subscribeWith returns the observer itself, which serves as the Disposable for cancelling
        // the request.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer).subscribeWith(observer);
    }

    public static <T> void executeWithLifecycle(Observable<T> observable, ApiObserver<T> observer,
                                                LifecycleTransformer<T> transformer) {
        if (observer == null) {
            observer = new ApiObserver<T>() {
                @Override
                public void onNext(T data) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            };
        }
        // The raw cast lets the LifecycleTransformer stand in where an ObservableTransformer is
        // expected. Without a transformer, execute builds the plain chain and its Disposable is
        // dropped, since this method returns nothing.
        if (transformer != null)
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer).compose((ObservableTransformer) transformer).subscribe(observer);
        else
            execute(observable, observer);
    }

    public static <T> void executeWithLifecycle(Flowable<T> flowable, ApiSubscriber<T> subscriber,
                                                LifecycleTransformer<T> transformer) {
        if (subscriber == null) {
            subscriber = new ApiSubscriber<T>() {
                @Override
                public void onNext(T data) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            };
        }
        // Mirrors the Observable form for a Flowable and an ApiSubscriber, including the raw
        // FlowableTransformer cast.
        if (transformer != null)
            flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer).compose((FlowableTransformer) transformer).subscribe(subscriber);
        else
            execute(flowable, subscriber);
    }

    /**
     * Flowable counterpart of execute; the subscriber returned by subscribeWith is the Disposable.
     */
    public static <T> Disposable execute(Flowable<T> observable, ApiSubscriber<T> subscriber) {
        if (subscriber == null) {
            subscriber = new ApiSubscriber<T>() {
                @Override
                public void onNext(T data) {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            };
        }
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).doOnError(ApiErrorConsumer.sErrorConsumer).subscribeWith(subscriber);
    }
}
