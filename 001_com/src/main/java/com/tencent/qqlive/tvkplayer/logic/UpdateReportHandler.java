/*
 * Updates report parameters by passing the TVKProperties carried in msg.obj to the collector's
 * callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;

class UpdateReportHandler implements PlayerInfoCollector.InfoCallback {

    final PlayerInfoCollector collector;

    UpdateReportHandler(PlayerInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onMessage(Message msg) {
        // A payload of another non-null type throws ClassCastException at this cast.
        collector.callback.handleUpdateReportParam((TVKProperties) msg.obj);
    }
}
