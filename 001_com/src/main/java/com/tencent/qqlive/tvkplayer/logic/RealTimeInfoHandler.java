/*
 * Forwards msg.arg1 and msg.obj unchanged to the host callback's handleOnRealTimeInfoChange.
 * Nothing is stored and resetLock is not called.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class RealTimeInfoHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    RealTimeInfoHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        this.host.callback.handleOnRealTimeInfoChange(msg.arg1, msg.obj);
    }
}
