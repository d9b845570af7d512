package com.ixigua.lightrx;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixigua.lightrx.functions.Consumer;
import com.ixigua.lightrx.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for lightrx's Observable, handed on to RxJava 2. lightrx lets a value be null, RxJava
 * 2 doesn't: values travel boxed inside.
 */
public class Observable<T> {
    /** Emits to a subscriber when the Observable is subscribed. */
    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private static final Object NULL = new Object();

    final io.reactivex.Observable<Object> rx;

    private Observable(io.reactivex.Observable<Object> rx) {
        this.rx = rx;
    }

    @SuppressWarnings("unchecked")
    private static <T> T unbox(Object o) {
        return o == NULL ? null : (T) o;
    }

    public static <T> Observable<T> create(final OnSubscribe<T> onSubscribe) {
        return new Observable<>(io.reactivex.Observable.create(emitter -> onSubscribe.call(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(t == null ? NULL : t);
                }
            }

            @Override
            public void onCompleted() {
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                emitter.tryOnError(e);
            }

            @Override
            public boolean isUnsubscribed() {
                return emitter.isDisposed();
            }
        })));
    }

    public static <T> Observable<T> error(Throwable e) {
        return new Observable<>(io.reactivex.Observable.error(e));
    }

    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return new Observable<>(io.reactivex.Observable.timer(delay, unit).cast(Object.class));
    }

    public static Observable<Long> interval(long period, TimeUnit unit) {
        return new Observable<>(io.reactivex.Observable.interval(period, unit).cast(Object.class));
    }

    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> f) {
        return new Observable<>(rx.flatMap(o -> f.call(Observable.<T>unbox(o)).rx));
    }

    /** Resubscribes when the Observable that f makes of the errors emits; ends when it ends or fails. */
    public Observable<T> retryWhen(final Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> f) {
        return new Observable<>(rx.retryWhen(errors -> f.call(new Observable<Throwable>(errors.cast(Object.class))).rx));
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(rx.subscribeOn(scheduler.rx));
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(rx.observeOn(scheduler.rx));
    }

    public Subscription subscribe(final Subscriber<? super T> s) {
        s.onStart();
        s.setDisposable(rx.subscribe(o -> s.onNext(Observable.<T>unbox(o)), s::onError, s::onCompleted));
        return s;
    }

    public Subscription subscribe(final Consumer<? super T> consumer) {
        return subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                consumer.accept(t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /** Subscribes until the activity is destroyed (when it has a lifecycle). */
    public Subscription subscribe(Activity activity, final Subscriber<? super T> s) {
        if (activity instanceof LifecycleOwner) {
            final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        s.unsubscribe();
                        lifecycle.removeObserver(this);
                    }
                }
            });
        }
        return subscribe(s);
    }
}
