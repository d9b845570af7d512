/*
 * Passes each event it receives, with its message code, both long parameters and the message
 * object, unchanged to the wrapper's onPlayerEvent.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * 通用事件转发器，统一调用 PlayerWrapper.onPlayerEvent。
 */
class GenericEventForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper core;

    GenericEventForwarder(PlayerWrapper core) {
        this.core = core;
    }

    @Override
    public void onEvent(int msg, long p1, long p2, Object msgObj) {
        core.onPlayerEvent(msg, p1, p2, msgObj);
    }
}
