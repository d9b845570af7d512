package com.tencent.qqlive.tvkplayer.vinfo.request;

import com.tencent.qqlive.tvkplayer.vinfo.vod.VodRequest;

/** Gets the info of an on-demand video. */
public interface VodInfoGetter {
    int requestVideoInfo(VodRequest request, VideoInfoResultListener listener);
}
