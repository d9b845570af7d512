/*
 * Registers an audio PCM data listener by casting the Message payload and handing it to the
 * collector's callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

class AudioPcmDataListenerHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    AudioPcmDataListenerHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // The cast expects the lowercase onAudioPcmDataListener type; any other non-null payload
        // throws ClassCastException.
        collector.callback.handleSetOnAudioPcmDataListener((ITVKMediaPlayer.onAudioPcmDataListener) msg.obj);
    }
}
