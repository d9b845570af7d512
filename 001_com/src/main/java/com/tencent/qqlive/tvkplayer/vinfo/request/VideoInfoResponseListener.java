package com.tencent.qqlive.tvkplayer.vinfo.request;

import org.w3c.dom.Document;

/** Hears the answer of one video-info request: the parsed XML, or the error code. */
public interface VideoInfoResponseListener {
    void onSuccess(String requestId, String url, Document doc);

    void onFailure(String requestId, String url, int errorCode);
}
