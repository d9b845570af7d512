/*
 * Event callback that narrows extra1 to int, dropping its high 32 bits, and passes it to the
 * player's sendEvent; the other arguments are ignored.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class LongValueListener implements PlayerWrapper.EventCallback2 {

    final PlayerWrapper player;

    LongValueListener(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long extra1, long extra2, Object obj) {
        player.sendEvent((int) extra1);
    }
}
