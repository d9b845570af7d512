package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * Forwards only value1 and extra. The event id and value2 are dropped.
 */
class PlayerProgressForwarder implements PlayerWrapper.PlayerEventCallback {
    final PlayerWrapper player;
    PlayerProgressForwarder(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper$PlayerEventCallback
    public void onEvent(int event, long value1, long value2, Object extra) {
        PlayerWrapper.access$16400(player, value1, extra);
    }
}
