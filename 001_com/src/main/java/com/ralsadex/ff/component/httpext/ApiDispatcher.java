package com.ralsadex.ff.component.httpext;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Where API calls run: the request on the io pool, the result on the main thread. */
public final class ApiDispatcher {

    private ApiDispatcher() {
    }

    public static <T> ObservableTransformer<T, T> applyMainThreadSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
