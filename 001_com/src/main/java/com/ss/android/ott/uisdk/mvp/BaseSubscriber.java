/*
 * Adapts a lightrx Subscriber to success and failure callbacks, each given the milliseconds
 * elapsed since onStart, measured with SystemClock.elapsedRealtime. onStart records the time and
 * registers the subscriber with its presenter through a weak reference, so a pending request does
 * not keep the presenter reachable. Errors are turned into a status code and a message, then
 * onFailure and onFinish run in that order. Completion runs only onFinish.
 */
package com.ss.android.ott.uisdk.mvp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ixigua.lightrx.Subscriber;
import com.ss.android.ott.ottplayersdk.AppLogCompat;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private long startTime;
    WeakReference<BasePresenter> presenterRef;

    public BaseSubscriber(BasePresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    public abstract void onFailure(int code, String msg, long timeCost);

    public abstract void onSuccess(T result, long timeCost);

    public void onFinish() {
    }

    @Override
    public final void onCompleted() {
        onFinish();
    }

    @Override
    public final void onError(Throwable e) {
        try {
            // The code stays 0 for errors that are not IOExceptions and for IOExceptions that
            // match none of the branches below.
            int statusCode = 0;
            if (e instanceof IOException) {
                if (e instanceof CronetIOException) {
                    statusCode = ((CronetIOException) e).getStatusCode();
                } else if (e instanceof HttpResponseException) {
                    statusCode = ((HttpResponseException) e).getStatusCode();
                } else if ("java.io.IOException: Exception in connect".equals(e.getMessage())) {
                    statusCode = 1000;
                }
            }
            Logger.e("BaseSubscriber" + e.toString());
            String msg = e.getMessage();
            // Subclasses get the literal text "null" instead of a null or empty message.
            if (TextUtils.isEmpty(msg)) {
                msg = "null";
            }
            onFailure(statusCode, msg, SystemClock.elapsedRealtime() - startTime);
            onFinish();
        } catch (Throwable e2) {
            Logger.e("BaseSubscriber_onError" + e2.toString());
            AppLogCompat.onEventV3("BaseSubscriber_onError", e2.getMessage(), Log.getStackTraceString(e2));
            // If mapping or a callback throws, the failure is logged and sent as an event, then
            // rethrown so it still propagates.
            throw e2;
        }
    }

    @Override
    public final void onNext(T o) {
        onSuccess(o, SystemClock.elapsedRealtime() - startTime);
    }

    @Override
    public void onStart() {
        startTime = SystemClock.elapsedRealtime();

        BasePresenter presenter = presenterRef.get();
        if (presenter != null) {
            presenter.addSubscription(this);
        }
    }
}
