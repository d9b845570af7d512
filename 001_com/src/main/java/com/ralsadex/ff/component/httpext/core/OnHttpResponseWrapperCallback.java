/*
 * No-op implementation of OnHttpResponseCallback; subclasses override only the methods they need.
 */
package com.ralsadex.ff.component.httpext.core;

public class OnHttpResponseWrapperCallback<T> implements OnHttpResponseCallback<T> {

    @Override
    public void onSuccessResponse(T response) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
