/*
 * Turns the HTTP reply for one speed segment into a SegmentResultCallback call carrying the
 * request's index. Failures pass straight to onSegmentError. A successful body is decoded as UTF-8
 * text, after gunzipping when the Content-Encoding header mentions gzip, then parsed into a
 * SmartSpeedResult and passed to onSegmentResult.
 */
package com.tencent.qqlive.tvkplayer.aispeed.request;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class RequestCallbackAdapter implements ITVKHttpProcessor.ITVKHttpCallback {
    final TVKAISpeedRequest request;

    RequestCallbackAdapter(TVKAISpeedRequest r) {
        request = r;
    }

    @Override
    public void onFailure(int responseCode, int errCode, String errMsg) {
        // mCallback is set after construction by setResultCallback, so each use is null-checked.
        if (request.mCallback != null) {
            request.mCallback.onSegmentError(request.mIndex, responseCode, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(ITVKHttpProcessor.HttpResponse httpResponse) {
        String json = "";
        try {
            if (httpResponse.mHeaders != null && httpResponse.mHeaders.containsKey("Content-Encoding")
                    && httpResponse.mHeaders.get("Content-Encoding").contains("gzip")) {
                byte[] base = FileUtils2.gzipDecompress(httpResponse.mData);
                // If decompression yields null, the text stays empty and is still parsed and
                // delivered as a result.
                if (base != null) {
                    json = new String(base, "UTF-8");
                }
            } else {
                json = new String(httpResponse.mData, "UTF-8");
            }
        } catch (Exception e) {
            Logger2.error("TVKRichMedia[TVKAISpeedRequest.java]", "mAISpeedCallback onSuccess exception");
            if (request.mCallback != null) {
                request.mCallback.onSegmentError(request.mIndex, 0, 0, "");
            }
            return;
        }

        // Whatever the parser returns is passed on without a check.
        SmartSpeedResult result = TVKRichMediaUtils.parseSmartSpeedResult(json);
        if (request.mCallback != null) {
            request.mCallback.onSegmentResult(request.mIndex, result);
        }
    }
}
