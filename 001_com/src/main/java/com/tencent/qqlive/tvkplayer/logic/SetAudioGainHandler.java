/*
 * Hands the Float gain ratio in msg.obj to the host callback's handleSetAudioGainRatio. Any other
 * non-null type makes the cast throw ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetAudioGainHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SetAudioGainHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleSetAudioGainRatio((Float) msg.obj);
    }
}
