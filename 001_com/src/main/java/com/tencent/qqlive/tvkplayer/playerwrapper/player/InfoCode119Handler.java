package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Passes the engine's info 119 on to the wrapper's info listener as it came. */
class InfoCode119Handler implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;

    InfoCode119Handler(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long arg1, long arg2, Object extra) {
        player.notifyEvent(what, arg1, arg2, extra);
    }
}
