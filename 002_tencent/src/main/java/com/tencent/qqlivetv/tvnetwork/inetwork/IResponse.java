package com.tencent.qqlivetv.tvnetwork.inetwork;

import com.tencent.qqlivetv.tvnetwork.error.RespErrorData;

/** What TvNetwork tells about one request. */
public abstract class IResponse<T> {

    public abstract void onSuccess(T result, boolean isFromCache);

    public abstract void onFailure(RespErrorData errorData);
}
