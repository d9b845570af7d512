/*
 * Answers an info message by fetching the video rotation from the collector's callback, storing it
 * in videoRotation, then calling resetLock on the collector.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class VideoRotationCallback implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector infoCollector;

    VideoRotationCallback(final PlayerInfoCollector infoCollector) {
        this.infoCollector = infoCollector;
    }

    @Override
    public void onMessage(Message msg) {
        infoCollector.videoRotation = infoCollector.callback.handleGetVideoRotation();
        infoCollector.resetLock();
    }

}
