package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Forwards only extra, as an int event. what, extra2 and obj are dropped.
 */
class IntEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper core;

    IntEventForwarder(PlayerWrapper core) {
        this.core = core;
    }

    @Override
    public void onEvent(int what, long extra, long extra2, Object obj) {
        // The narrowing cast keeps the low 32 bits. For example, 2^32 + 5 arrives as 5.
        core.sendEvent((int) extra);
    }
}
