/*
 * Relays every event with all four arguments intact to the wrapper's notifyEvent, the same as
 * EventPassthroughListener but as a separate callback object.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class EventPassthroughListener2 implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    EventPassthroughListener2(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper.EventCallback2
    public void onEvent(int event, long value1, long value2, Object extra) {
        player.notifyEvent(event, value1, value2, extra);
    }
}
