package com.ralsadex.ff.component.core.http.api;

import io.reactivex.observers.DisposableObserver;

/** Receives an API call's result or error; completion needs no handling. */
public abstract class ApiObserver<T> extends DisposableObserver<T> {

    @Override
    public void onComplete() {
    }
}
