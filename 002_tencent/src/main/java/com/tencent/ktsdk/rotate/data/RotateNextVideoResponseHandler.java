/*
 * Delivers the parsed next-video result to either a ResultCallback or an OnGetRotateDataListener,
 * depending on which constructor was used, and the other stays null. onSuccess casts the untyped
 * result to RotateNextVideoResult, the type RotateNextVideoRequest.parse returns, and passes it to
 * handleSuccess. onFailure reports errors to whichever receiver is present.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

public class RotateNextVideoResponseHandler extends AppResponseHandler {
    private RotateInterface.OnGetRotateDataListener rotateListener;
    private ResultCallback callback;

    public static class RotateNextVideoResult {
        private RotateDataNextVideo nextVideoData;
        private String responseString;

        public void setNextVideoData(RotateDataNextVideo nextVideo) {
            nextVideoData = nextVideo;
        }

        public RotateDataNextVideo getNextVideoData() {
            return nextVideoData;
        }

        public void setResponseString(String response) {
            responseString = response;
        }

        public String getResponseString() {
            return responseString;
        }
    }

    public RotateNextVideoResponseHandler(ResultCallback callBack) {
        callback = callBack;
        rotateListener = null;
    }

    public RotateNextVideoResponseHandler(RotateInterface.OnGetRotateDataListener listener) {
        callback = null;
        rotateListener = listener;
    }

    /**
     * The callback always receives the result object, even a null one. The listener is called only
     * for a non-null result, with the raw response string and the parsed next-video data. That
     * data is null when the server's ret was nonzero or the body could not be read.
     */
    public void handleSuccess(RotateNextVideoResult response, boolean isFromCache) {
        CommonLog.info("AppResponseHandler", "onSuccess fromCache:" + isFromCache);
        if (callback != null) {
            callback.onResult(response, isFromCache);
        }
        if (rotateListener != null && response != null) {
            rotateListener.onSuccess(response.getResponseString(), response.getNextVideoData());
        }

    }

    @Override
    public void onFailure(RespErrorData errorData) {
        CommonLog.error("AppResponseHandler", "onFailure:" + errorData);
        if (callback != null) {
            callback.onError(errorData);
        }
        if (rotateListener != null) {
            // Listener failures use the fixed code 104 and message and drop errorData; the
            // channel-list handler reports 103, which keeps the two fetch failures
            // distinguishable.
            rotateListener.onFailure(104,
                    "rotate fetch vid list fail");
        }
    }

    @Override
    public void onSuccess(Object result, boolean isFromCache) {
        handleSuccess((RotateNextVideoResult) result, isFromCache);
    }
}
