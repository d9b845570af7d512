/*
 * Unpacks an OpenParams from msg.obj and opens media by URL through the host callback. It passes
 * the context, stream URL, play key, start and end offsets, user info and video info in that
 * order. No result is stored and resetLock is not called.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class OpenUrlHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    OpenUrlHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        OpenParams params = (OpenParams) msg.obj;
        host.callback.handleOpenMediaPlayerByUrl(
                params.context,
                params.streamUrl,
                params.playKey,
                params.startOffset,
                params.endOffset,
                params.userInfo,
                params.videoInfo);
    }
}
