/*
 * Delivers the parsed channel-list result to either a ResultCallback or an
 * OnGetRotateDataListener, whichever constructor was used, while the other stays null. onSuccess
 * casts the untyped result to RotateChannelsResult, the type RotateChannelsRequest.parse returns,
 * and forwards it to handleSuccess. onFailure reports errors to whichever receiver is set.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

public class RotateChannelsResponseHandler extends AppResponseHandler {
    private RotateInterface.OnGetRotateDataListener rotateListener;
    private ResultCallback callback;

    public static class RotateChannelsResult {
        private RotateDataChannels channels;
        private String responseString;

        public void setChannels(RotateDataChannels rotateChannels) {
            channels = rotateChannels;
        }

        public RotateDataChannels getChannels() {
            return channels;
        }

        public void setResponseString(String response) {
            responseString = response;
        }

        public String getResponseString() {
            return responseString;
        }
    }

    public RotateChannelsResponseHandler(ResultCallback callBack) {
        callback = callBack;
        rotateListener = null;
    }

    public RotateChannelsResponseHandler(RotateInterface.OnGetRotateDataListener listner) {
        callback = null;
        rotateListener = listner;
    }

    /**
     * The callback receives the result object even when it is null. The listener is called only
     * for a non-null result and gets the raw response string plus the parsed channels. Those
     * channels may be null when the server's ret was nonzero or parsing failed.
     */
    public void handleSuccess(RotateChannelsResult response, boolean isFromCache) {
        CommonLog.info("AppResponseHandler", "onSuccess fromCache:" + isFromCache);
        if (callback != null) {
            callback.onResult(response, isFromCache);
        }
        if (rotateListener != null && response != null) {
            rotateListener.onSuccess(response.getResponseString(), response.getChannels());
        }
    }

    @Override
    public void onFailure(RespErrorData errorData) {
        CommonLog.error("AppResponseHandler", "onFailure:" + errorData);
        if (callback != null) {
            callback.onError(errorData);
        }
        if (rotateListener != null) {
            // Listener failures carry the fixed code 103 and message, and errorData is not passed
            // on; the next-video handler uses 104 instead, so a listener can tell the two fetches
            // apart.
            rotateListener.onFailure(103,
                    "rotate fetch channels fail");
        }
    }

    @Override
    public void onSuccess(Object result, boolean isFromCache) {
        handleSuccess((RotateChannelsResult) result, isFromCache);
    }
}
