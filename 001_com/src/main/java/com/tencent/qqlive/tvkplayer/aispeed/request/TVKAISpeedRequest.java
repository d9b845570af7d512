/*
 * Fetches the speed data for one segment. The URL is the base URL followed by the segment index
 * and ".json", requested asynchronously through TVKHttpManager with a 3000 timeout. The reply goes
 * to RequestCallbackAdapter, which reports to the callback set by setResultCallback.
 */
package com.tencent.qqlive.tvkplayer.aispeed.request;

import com.tencent.qqlive.tvkplayer.aispeed.api.SegmentResultCallback;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

/**
 * 智能加速请求
 */
public class TVKAISpeedRequest {
    private static final String TAG = "TVKRichMedia[TVKAISpeedRequest.java]";
    private static final int CGI_REQUEST_TIME_OUT = 3000;

    private String mUrl;
    int mIndex;
    SegmentResultCallback mCallback;
    /**
     * The initializer passes this before the constructor body runs; the adapter reads mIndex and
     * mCallback only when the reply arrives.
     */
    private ITVKHttpProcessor.ITVKHttpCallback mAISpeedCallback = new RequestCallbackAdapter(this);

    public TVKAISpeedRequest(String url, int segmentIndex) {
        mUrl = url;
        mIndex = segmentIndex;
    }

    /**
     * 请求后缀
     */
    private static final String SUFFIX = ".json";

    private String getRequestUrl() {
        // Example: index 3 appends "3.json" to mUrl.
        return mUrl + mIndex + SUFFIX;
    }

    /**
     * 发出请求
     */
    public void executeRequest() {
        // setResultCallback must be called before this, or the adapter's null checks drop the
        // reply.
        TVKHttpManager.getInstance().getAsync(getRequestUrl(), null,
                CGI_REQUEST_TIME_OUT, mAISpeedCallback);
    }

    public void setResultCallback(SegmentResultCallback callback) {
        mCallback = callback;
    }
}
