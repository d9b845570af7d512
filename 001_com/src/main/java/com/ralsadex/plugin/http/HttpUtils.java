/*
 * Runs an API's observable on the io scheduler and hands each result, or the error's text, to the
 * callback on the Android main thread.
 */
package com.ralsadex.plugin.http;

import com.ralsadex.ff.component.core.http.api.BaseApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 插件模块的网络请求：在io线程执行接口，在主线程回调结果
 */
public class HttpUtils {

    public static <T> void doRequest(BaseApi<T> api, final IDataCallback<T> callback) {
        api.buildObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, throwable -> callback.onError(String.valueOf(throwable)));
    }
}
