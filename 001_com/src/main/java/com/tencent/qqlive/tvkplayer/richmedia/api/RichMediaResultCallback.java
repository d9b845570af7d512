package com.tencent.qqlive.tvkplayer.richmedia.api;

import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

/** The answer to a rich media request, tagged with the request's id. */
public interface RichMediaResultCallback {
    void onSuccess(int requestId, RichMediaResult result);

    void onFailure(int requestId, int responseCode, int error, String errMsg);
}
