package com.tencent.qqlive.core;

/** What AppEngine tells about one request: the parsed result (and whether it came from the cache), or why it failed. */
public abstract class AppResponseHandler<T> {

    public abstract void onSuccess(T result, boolean isFromCache);

    public abstract void onFailure(RespErrorData errorData);
}
