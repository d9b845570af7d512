/*
 * Ignores the incoming event id and values and reports info 532 with both parameters zero to the
 * wrapper's dispatcher, keeping only extra.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class InfoEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    InfoEventForwarder(PlayerWrapper wrapper) {
        this.player = wrapper;
    }

    @Override  // PlayerWrapper.EventCallback2
    public void onEvent(int event, long value1, long value2, Object extra) {
        this.player.eventDispatcher.onInfo(this.player, 532, 0, 0, extra);
    }
}
