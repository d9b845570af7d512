package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Forwards only the event value, as an int. msg, extra1 and extra2 are dropped.
 */
class IntEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper core;

    IntEventForwarder(PlayerWrapper core) {
        this.core = core;
    }

    @Override
    public void onEvent(int msg, long event, long extra1, Object extra2) {
        // The narrowing cast keeps the low 32 bits. For example, 2^32 + 5 arrives as 5.
        core.sendEvent((int) event);
    }
}
