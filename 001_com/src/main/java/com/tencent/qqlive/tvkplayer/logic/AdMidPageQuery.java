/*
 * Answers a mid-page ad query. It asks the collector's callback through handleIsAdMidPagePresent,
 * stores the answer in the collector's adMidPage field, then calls resetLock.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class AdMidPageQuery implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    AdMidPageQuery(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        controller.adMidPage = controller.callback.handleIsAdMidPagePresent();
        controller.resetLock();
    }
}
