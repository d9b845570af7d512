package com.tencent.ktsdk.rotate.data;

import com.tencent.qqlive.core.RespErrorData;

/** Told the result of a rotate data request (a RotateChannelsResult or RotateNextVideoResult), or why it failed. */
public interface ResultCallback {
    void onResult(Object result, boolean isCache);

    void onError(RespErrorData errorData);
}
