/*
 * Casts message.obj to a ViewGroup and passes it to the collector's callback through
 * handleOnClickPause. A non-ViewGroup obj throws ClassCastException.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;
import android.view.ViewGroup;

class ClickPauseMessage implements PlayerInfoCollector.InfoCallback {
    final PlayerInfoCollector controller;

    ClickPauseMessage(PlayerInfoCollector parent) {
        this.controller = parent;
    }

    @Override
    public void onMessage(Message message) {
        ViewGroup clickView = (ViewGroup) message.obj;
        controller.callback.handleOnClickPause(clickView);
    }
}
