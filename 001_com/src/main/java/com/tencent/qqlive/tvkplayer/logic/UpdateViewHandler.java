/*
 * Updates the player's video view by passing msg.obj, cast to ITVKVideoViewBase, to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

class UpdateViewHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    UpdateViewHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A payload of another non-null type throws ClassCastException at this cast.
        collector.callback.handleUpdatePlayerVideoView((ITVKVideoViewBase) msg.obj);
    }
}
