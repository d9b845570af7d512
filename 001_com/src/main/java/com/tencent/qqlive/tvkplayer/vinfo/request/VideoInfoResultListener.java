package com.tencent.qqlive.tvkplayer.vinfo.request;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/** Hears the outcome of getting a video's info: the info, or why there is none. */
public interface VideoInfoResultListener {
    void onSuccess(int requestId, TVKVideoInfo videoInfo);

    void onFailure(int requestId, String errorInfo, int category, int errorCode, String extraInfo);
}
