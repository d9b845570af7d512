/*
 * Runs a blocking request on an async scheduler, retries it with a fixed delay, and hands the
 * outcome to a ResultCallback on the Android main thread. A RequestTask performs the call and
 * grades the raw response with checkResponse. A code of 0 lets the payload through, while any
 * other code or a thrown error becomes a RequestException carrying a code and a message. doRequest
 * unwraps the payload through Response2.getData. doPBRequest instead creates a new instance of the
 * callback's declared result type by reflection and fills it with parsePb. The overloads without
 * timing arguments use three retries, 500 ms apart.
 */
package com.ss.android.ott.ottplayersdk.commonbase;

import android.app.Activity;

import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ixigua.lightrx.functions.Func1;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {

    /**
     * The code checkResponse must return for the payload to be delivered; any other value reaches
     * onFail as the code.
     */
    public static final int REQUEST_CODE_REQUEST_SUCCESS = 0;
    public static final int REQUEST_CODE_REQUEST_FAIL = 1;

    public static final int REQUEST_CODE_RESULT_FAIL = 2;
    // unknow
    public static final int REQUEST_CODE_UNKNOW_FAIL = 3;


    /**
     * Messages passed to onFail. The first labels a non-zero check code. The second labels a
     * getData failure. The third labels errors that are not RequestException, as well as PB build
     * failures.
     */
    public static final String REQUEST_FAIL_NET = "网络请求失败";
    public static final String REQUEST_FAIL_DATA = "数据解析失败";
    public static final String REQUEST_FAIL_UNKNOWN = "接口请求失败";

    private static final int DEFAULT_RETRY_TIMES = 3;
    private static final long DEFAULT_RETRY_INTERVAL = 500;// in millis

    public static interface ResultCallback<T> {
        /**
         * on success
         */
        void onSuccess(T data);

        /**
         * on failed
         */
        void onFail(int code, String msg);
    }

    public interface Response2<T> {
        T getData();
    }

    public interface PbParser<T> {
        void parsePb(T response2);
    }

    /**
     * Extends Throwable so it can travel through onError; the subscribers below recognize it by
     * type to recover its code and message.
     */
    public static class RequestException extends Throwable {

        private int code = REQUEST_CODE_UNKNOW_FAIL;
        private String message;

        public RequestException(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * retryWhen handler: each error in the stream increments the counter. While the count is at
     * most mMaxRetryNum, a timer fires after mRetryDelay and triggers a resubscribe; after that,
     * the error is passed on. With maxRetryNum 3, the task runs up to four times, and the fourth
     * error ends the chain.
     */
    public static class RetryWhenWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

        /**
         * The counter lives in the instance, so one instance must serve only one request chain;
         * each doRequest call creates a new one.
         */
        private int mRetryCount = 0;
        private int mMaxRetryNum = DEFAULT_RETRY_TIMES;
        private long mRetryDelay = DEFAULT_RETRY_INTERVAL;

        public RetryWhenWithDelay(int maxRetryNum, long retryDelay) {
            super();
            mMaxRetryNum = maxRetryNum;
            mRetryDelay = retryDelay;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> errorObservable) {

            return errorObservable.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable error) {
                    return handleError(error);
                }

                public Observable<?> handleError(Throwable e) {
                    mRetryCount++;

                    if (mRetryCount <= mMaxRetryNum) {
                        return Observable.timer(mRetryDelay, TimeUnit.MILLISECONDS);
                    }

                    return Observable.error(e);
                }

            });
        }
    }

    /**
     * request may block because it runs on the async scheduler; checkResponse maps the raw
     * response to a code, where 0 means success.
     */
    public interface RequestTask<T> {
        T request() throws Throwable;
        int checkResponse(T t);
    }

    public static <R, T extends Response2<R>> void doRequest(
            final RequestTask<T> requestTask,
            Activity activity,
            final long retryInterval,
            final int retryCount,
            final ResultCallback<R> callback) {

        // Every onError emitted here, including one for a bad check code, first goes through
        // RetryWhenWithDelay, so only the final attempt's error reaches onFail. Work runs on the
        // async scheduler and results are observed on the main thread.
        Observable.create(new Observable.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> subscriber) {

                // A null task emits nothing at all, so neither callback method is ever called.
                if (requestTask != null) {
                    T response = null;
                    try {
                        response = requestTask.request();

                        int code = requestTask.checkResponse(response);

                        if (code == REQUEST_CODE_REQUEST_SUCCESS) {
                            try {
                                // An exception thrown while reading or emitting the payload is
                                // reported as the data-parse failure.
                                subscriber.onNext(response.getData());
                                subscriber.onCompleted();
                            } catch (Throwable e) {
                                subscriber.onError(new RequestException(REQUEST_CODE_UNKNOW_FAIL, REQUEST_FAIL_DATA));
                            }
                        } else {
                            // The task's own code is kept, while the message is always the network
                            // one.
                            subscriber.onError(new RequestException(code, REQUEST_FAIL_NET));
                        }

                    } catch (Throwable throwable) {
                        // Errors thrown by request or checkResponse keep their own message but are
                        // given code 3.
                        subscriber.onError(new RequestException(REQUEST_CODE_UNKNOW_FAIL, throwable.getMessage()));
                    }

                }
            }
        }).retryWhen(new RetryWhenWithDelay(retryCount, retryInterval)).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity, new Subscriber<R>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors that are not RequestException map to code 3 with the unknown
                        // message.
                        if (callback != null) {
                            if (throwable instanceof RequestException) {
                                RequestException e = (RequestException) throwable;
                                callback.onFail(e.getCode(), e.getMessage());
                            } else {
                                callback.onFail(REQUEST_CODE_UNKNOW_FAIL, REQUEST_FAIL_UNKNOWN);
                            }
                        }
                    }

                    @Override
                    public void onNext(R response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    public static <R, T extends Response2<R>> void doRequest(final RequestTask<T> requestTask,
                                                             final Activity activity, final ResultCallback<R> callback) {
        // Defaults: 500 ms between attempts and up to three retries.
        doRequest(requestTask, activity, DEFAULT_RETRY_INTERVAL, DEFAULT_RETRY_TIMES, callback);
    }

    public static <T, R extends PbParser<T>> void doPBRequest(
            final RequestExecutor.RequestTask<T> requestTask,
            Activity activity,
            final long retryInterval,
            final int retryCount,
            final RequestExecutor.ResultCallback<R> callback) {


        // The result class is read from the callback's first implemented generic interface. So the
        // callback must be non-null and an instance of a class that directly implements
        // ResultCallback with a concrete type argument, and that type needs a public no-arg
        // constructor. Otherwise the ParameterizedType cast throws on the caller's thread before
        // any request starts.
        Type type = callback.getClass().getGenericInterfaces()[0];
        Class clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];

        Observable.create(new Observable.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> subscriber) {

                if (requestTask != null) {
                    T response = null;
                    try {
                        response = requestTask.request();

                        int code = requestTask.checkResponse(response);

                        if (code == REQUEST_CODE_REQUEST_SUCCESS) {
                            try {
                                // A new result object per emission: parsePb fills it from the raw
                                // response, then it is cast to R and emitted.
                                PbParser<T> out = (PbParser<T>) clazz.newInstance();

                                out.parsePb(response);
                                subscriber.onNext((R) out);
                                subscriber.onCompleted();
                            } catch (Throwable e) {
                                // Instantiation or parse failures are reported with code 3 and the
                                // unknown message.
                                subscriber.onError(new RequestException(REQUEST_CODE_UNKNOW_FAIL, REQUEST_FAIL_UNKNOWN));
                            }
                        } else {
                            subscriber.onError(new RequestException(code, REQUEST_FAIL_NET));
                        }

                    } catch (Throwable throwable) {
                        subscriber.onError(new RequestException(REQUEST_CODE_UNKNOW_FAIL, throwable.getMessage()));
                    }

                }
            }
        }).retryWhen(new RetryWhenWithDelay(retryCount, retryInterval)).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity, new Subscriber<R>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            if (throwable instanceof RequestException) {
                                RequestException e = (RequestException) throwable;
                                callback.onFail(e.getCode(), e.getMessage());
                            } else {
                                callback.onFail(REQUEST_CODE_UNKNOW_FAIL, REQUEST_FAIL_UNKNOWN);
                            }
                        }
                    }

                    @Override
                    public void onNext(R response) {
                        deliver(response);
                    }

                    private void deliver(R response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    public static <T, R extends PbParser<T>> void doPBRequest(
            final RequestExecutor.RequestTask<T> requestTask,
            Activity activity,
            final RequestExecutor.ResultCallback<R> callback) {
        doPBRequest(requestTask, activity, DEFAULT_RETRY_INTERVAL, DEFAULT_RETRY_TIMES, callback);
    }
}
