package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Passes the engine's info 121 on to the wrapper's info listener as it came. */
class InfoCode121Handler implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;

    InfoCode121Handler(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long arg1, long arg2, Object extra) {
        player.notifyEvent(what, arg1, arg2, extra);
    }
}
