/*
 * Hands rich media request results back to the manager. Each success or failure callback, on
 * whatever thread calls it, is posted to the manager's event handler, so the manager matches
 * request ids and notifies its listener on that handler's looper thread.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaResultCallback;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

class ManagerCallbackAdapter implements RichMediaResultCallback {
    final TVKRichMediaManager manager;

    ManagerCallbackAdapter(TVKRichMediaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int requestId, RichMediaResult richMediaResult) {
        // Posting instead of calling directly means mRequestId and the result listener are only
        // touched on the handler thread.
        manager.mEventHandler.post(() -> deliverSuccess(requestId, richMediaResult));
    }

    @Override
    public void onFailure(int requestId, int responseCode, int error, String errMsg) {
        manager.mEventHandler.post(() -> deliverFailure(requestId, responseCode, error, errMsg));
    }

    private void deliverSuccess(int requestId, RichMediaResult result) {
        manager.handleOnSuccess(requestId,result);
    }

    private void deliverFailure(int requestId, int responseCode, int error, String errMsg) {
        manager.handleFailure(requestId,responseCode,error,errMsg);
    }

}
