package com.tencent.qqlive.tvkplayer.vinfo.request;

import org.w3c.dom.Document;

/** Hears the answer of one request for the remaining clips of a video. */
public interface FallbackResponseListener {
    void onSuccess(String requestId, String url, Document doc);

    void onFailure(String requestId, String url, int errorCode);
}
