/*
 * Turns the HTTP response for one rich media request into a result callback that carries the
 * request's id. The body is decoded as UTF-8 text, after gzip decompression when Content-Encoding
 * says gzip. It is then parsed into a RichMediaResult and reported to the request's callback.
 * Transport errors, decoding exceptions and nonzero err_code values all become onFailure calls.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class RichMediaHttpCallback implements ITVKHttpProcessor.ITVKHttpCallback {
    private static final String TAG = "TVKRichMedia[TVKRichMediaRequest.java]";
    final TVKRichMediaRequest request;

    RichMediaHttpCallback(TVKRichMediaRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(int responseCode, int errCode, String errMsg) {
        Logger2.error(TAG, "responseCode： " + responseCode + "； errCode： " + errCode + "； errMsg： " + errMsg);
        if (request.mCallback != null) {
            request.mCallback.onFailure(request.mRequestId, responseCode, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(ITVKHttpProcessor.HttpResponse response) {

        // Stays empty if gzip decompression returns null; the parser then cannot read the empty
        // text and returns a result whose errCode is 0.
        String result = "";

        try {
            if (response.mHeaders.containsKey("Content-Encoding") && response
                    .mHeaders.get("Content-Encoding").contains("gzip")) {
                byte[] gzipInfo = FileUtils2.gzipDecompress(response.mData);
                if (gzipInfo != null) {
                    result = new String(gzipInfo, "UTF-8");
                }
            } else {
                result = new String(response.mData, "UTF-8");
            }

        } catch (Exception e) {
            Logger2.error(TAG, "mRichMediaCallback onSuccess exception");
            if (request.mCallback != null) {
                // A decoding failure has no HTTP or server code, so zeros and an empty message are
                // reported.
                request.mCallback.onFailure(request.mRequestId, 0, 0, "");
            }
            return;
        }
        RichMediaResult richMediaResult = TVKRichMediaUtils.parseRichMediaResult(result);

        if (request.mCallback != null) {
            // A server-side error is forwarded with responseCode 0, together with the server's own
            // code and message.
            if (richMediaResult.errCode == 0) {
                request.mCallback.onSuccess(request.mRequestId, richMediaResult);
            } else {
                request.mCallback.onFailure(request.mRequestId, 0, richMediaResult.errCode, richMediaResult.msg);
            }
        }
    }
}
