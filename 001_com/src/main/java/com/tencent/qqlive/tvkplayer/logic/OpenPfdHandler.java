/*
 * Unpacks a MediaFdParams from msg.obj and opens media through the host callback with its context,
 * descriptor, start offset and end offset. Nothing is stored and resetLock is not called.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class OpenPfdHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    OpenPfdHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        MediaFdParams params = (MediaFdParams) msg.obj;
        host.callback.handleOpenMediaPlayerByPfd(params.context, params.descriptor, params.startOffset, params.endOffset);
    }
}
