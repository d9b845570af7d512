/*
 * Passes msg.arg1 to the host callback's handleSetXYaxis. msg.obj and msg.arg2 are never read.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class XYAxisHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector host;

    XYAxisHandler(PlayerInfoCollector host) {
        this.host = host;
    }

    @Override
    public void onMessage(Message msg) {
        host.callback.handleSetXYaxis(msg.arg1);
    }
}
