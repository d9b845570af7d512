/*
 * Holds one rich media request's id, URL and result callback, and sends it as an asynchronous HTTP
 * GET with a 3000 ms timeout; a RichMediaHttpCallback handles the response.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaResultCallback;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

public class TVKRichMediaRequest {

    private static final String TAG = "TVKRichMedia[TVKRichMediaRequest.java]";
    int mRequestId;
    private String mUrl;
    RichMediaResultCallback mCallback;
    private static final int CGI_REQUEST_TIME_OUT = 3000;

    private ITVKHttpProcessor.ITVKHttpCallback mRichMediaCallback = new RichMediaHttpCallback(this);

    public TVKRichMediaRequest(int requestId, String url) {
        mRequestId = requestId;
        mUrl = url;
    }

    public void executeRequest() {

        TVKHttpManager.getInstance().getAsync(mUrl, null, CGI_REQUEST_TIME_OUT, mRichMediaCallback);

    }

    /**
     * Set this before executeRequest, because the HTTP callback reads it when the response
     * arrives; while it is null, results are not reported.
     */
    public void setResultCallback(RichMediaResultCallback callback) {
        mCallback = callback;
    }

}
