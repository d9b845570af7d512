package com.tencent.qqlive.tvkplayer.vinfo.provider;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/** Asks the video-info server for the addresses and details of a video. */
public interface VideoInfoProvider extends PlayerCallback {

    void setListener(Listener listener);

    /** Starts a request; the listener hears its answer. Returns the request's id. */
    int requestVideoInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, int flag,
            int requestType);

    /** Hears the answer of a request. */
    interface Listener {
        void onSuccess(int requestId, TVKVideoInfo videoInfo);

        void onFailure(int requestId, String errorInfo, int httpCode, int errorCode, String extraInfo);
    }

    /** The same, under the name the preload cache uses. */
    interface Callback extends Listener {
    }
}
