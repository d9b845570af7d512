package com.tencent.qqlive.tvkplayer.logic;

import android.os.Message;

class SetParamsHandler implements PlayerAdEventDispatcher.HandlerCallback {

    final PlayerAdEventDispatcher host;

    SetParamsHandler(PlayerAdEventDispatcher host) {
        this.host = host;
    }


    @Override
    public void handle(Message msg) {
        // msg.obj must be a non-null SwitchAdInfo. category, param and param2 are passed in that order.
        PlayerAdEventDispatcher.SwitchAdInfo info = (PlayerAdEventDispatcher.SwitchAdInfo) msg.obj;
        this.host.dispatchSwitchAd(info.category, info.param, info.param2);
    }
}
