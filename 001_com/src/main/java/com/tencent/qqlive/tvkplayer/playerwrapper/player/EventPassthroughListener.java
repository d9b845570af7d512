/*
 * Hands each event to the wrapper's four-argument notifyEvent unchanged, so event, value1, value2
 * and extra all reach it.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class EventPassthroughListener implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;

    EventPassthroughListener(PlayerWrapper wrapper) {
        super();
        this.player = wrapper;
    }

    public void onEvent(int event, long value1, long value2, Object extra) {
        this.player.notifyEvent(event, value1, value2, extra);
    }
}
