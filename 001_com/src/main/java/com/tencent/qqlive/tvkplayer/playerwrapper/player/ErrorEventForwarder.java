/*
 * Passes the event code from each callback to the wrapper's sendEvent; the two longs and the
 * object are dropped.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class ErrorEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    ErrorEventForwarder(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int event, long extraArg1, long extraArg2, Object obj) {
        player.sendEvent(event);
    }
}
