/*
 * Callback that receives either a response of type T or an error.
 */
package com.ralsadex.ff.component.httpext.core;

public interface OnHttpResponseCallback<T> {

    void onSuccessResponse(T response);

    void onError(Throwable throwable);

}
