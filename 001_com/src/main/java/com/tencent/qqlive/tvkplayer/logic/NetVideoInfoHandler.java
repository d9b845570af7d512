/*
 * Passes the TVKNetVideoInfo carried in msg.obj to the dispatcher's net video info dispatch.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

class NetVideoInfoHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher dispatcher;

    NetVideoInfoHandler(PlayerAdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handle(Message msg) {
        // A null payload reaches the dispatcher as null; another type throws ClassCastException.
        dispatcher.dispatchNetVideoInfo((TVKNetVideoInfo) msg.obj);
    }
}
