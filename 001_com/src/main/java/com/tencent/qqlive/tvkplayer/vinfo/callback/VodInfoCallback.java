/*
 * Lets code written against the provider's names serve as a VideoInfoResultListener: the two
 * default methods pass onSuccess and onFailure, with all their arguments unchanged, to
 * onVideoInfoReceived and onErrorResponse, so an implementer writes only those two.
 */
package com.tencent.qqlive.tvkplayer.vinfo.callback;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.request.VideoInfoResultListener;

/** A result listener under the names the video-info provider uses. */
public interface VodInfoCallback extends VideoInfoResultListener {
    void onVideoInfoReceived(int requestId, TVKVideoInfo videoInfo);

    void onErrorResponse(int requestId, String errorInfo, int category, int errorCode, String extraInfo);

    @Override
    default void onSuccess(int requestId, TVKVideoInfo videoInfo) {
        onVideoInfoReceived(requestId, videoInfo);
    }

    @Override
    default void onFailure(int requestId, String errorInfo, int category, int errorCode, String extraInfo) {
        onErrorResponse(requestId, errorInfo, category, errorCode, extraInfo);
    }
}
