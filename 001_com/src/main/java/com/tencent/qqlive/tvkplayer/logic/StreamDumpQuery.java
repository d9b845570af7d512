/*
 * Answers a stream dump query. It asks the collector's callback through handleGetStreamDumpInfo,
 * stores the answer in the collector's streamDumpInfo field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class StreamDumpQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    StreamDumpQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.streamDumpInfo = controller.callback.handleGetStreamDumpInfo();
        controller.resetLock();
    }
}
