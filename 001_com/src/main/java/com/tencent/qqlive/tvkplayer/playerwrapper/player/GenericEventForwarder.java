package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * 通用事件转发器，统一调用 PlayerImpl.onPlayerEvent。
 */
class GenericEventForwarder implements PlayerImpl.PlayerEventCallback {
    final PlayerImpl core;

    /**
     * Passes all four event arguments through unchanged.
     */
    GenericEventForwarder(PlayerImpl core) {
        this.core = core;
    }

    @Override
    public void onEvent(int msg, long p1, long p2, Object msgObj) {
        core.onPlayerEvent(msg, p1, p2, msgObj);
    }
}
