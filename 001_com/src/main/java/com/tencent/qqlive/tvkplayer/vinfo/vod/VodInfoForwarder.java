/*
 * Relays the outcome of a vod info request to the listener of the owning VodVideoInfoProvider,
 * passing every argument through unchanged.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.callback.VodInfoCallback;

class VodInfoForwarder implements VodInfoCallback {
    final VodVideoInfoProvider owner;

    VodInfoForwarder(VodVideoInfoProvider provider) {
        owner = provider;
    }

    @Override
    public void onVideoInfoReceived(int errorCode, TVKVideoInfo tvkVideoInfo) {
        // The listener is read only when the response arrives, so setListener must have been
        // called on the owner by then.
        owner.listener.onSuccess(errorCode, tvkVideoInfo);
    }

    @Override
    public void onErrorResponse(int errorType, String msg, int HttpCode, int internalErrorCode,
            String extraInfo) {
        owner.listener.onFailure(errorType, msg, HttpCode, internalErrorCode, extraInfo);
    }

}
