/*
 * Forwards the event and its time to notifyEvent, casting the time to int; values above
 * Integer.MAX_VALUE wrap to negative numbers.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class TimeEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    TimeEventForwarder(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int event, long timeInMs, long extraArg2, Object obj) {
        player.notifyEvent(event, (int) timeInMs);
    }
}
