package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Ignores every event argument and always passes the fixed value 201 to the wrapper.
 */
class RetryTriggerListener implements PlayerWrapper.PlayerEventCallback {
    final PlayerWrapper player;
    RetryTriggerListener(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper$PlayerEventCallback
    public void onEvent(int event, long value1, long value2, Object extra) {
        PlayerWrapper.access$9500(player, 201);
    }
}
