/*
 * Forwards each callback's event code to the wrapper's sendEvent, discarding both long arguments
 * and the object argument.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class CompletionEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    CompletionEventForwarder(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int event, long extraArg1, long extraArg2, Object obj) {
        player.sendEvent(event);
    }
}
