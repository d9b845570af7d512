/*
 * Passes each event to the wrapper's notifyEvent with only the event id and value1 narrowed to
 * int; value2 and extra are dropped.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class ErrorCodeRelay implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    ErrorCodeRelay(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper.EventCallback2
    public void onEvent(int event, long value1, long value2, Object extra) {
        player.notifyEvent(event, (int) value1);
    }
}
