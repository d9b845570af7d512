/*
 * Routes each event to the wrapper's handleTaskCallback with only value1 and extra; the event id
 * and value2 are not passed on.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class PlayerProgressForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    PlayerProgressForwarder(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper.EventCallback2
    public void onEvent(int event, long value1, long value2, Object extra) {
        player.handleTaskCallback(value1, extra);
    }
}
