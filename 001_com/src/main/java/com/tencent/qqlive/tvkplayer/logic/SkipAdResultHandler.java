/*
 * Passes the Boolean in msg.obj to the host callback's handleOnSkipAdResult. No state is stored
 * and resetLock is not called.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SkipAdResultHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    SkipAdResultHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleOnSkipAdResult((Boolean) msg.obj);
    }
}
