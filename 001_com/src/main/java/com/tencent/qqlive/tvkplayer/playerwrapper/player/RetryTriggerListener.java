/*
 * Turns any event into a call to the wrapper's sendEvent with 201, whatever id, values or extra
 * arrive.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class RetryTriggerListener implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper player;
    RetryTriggerListener(PlayerWrapper wrapper) {
        player = wrapper;
    }

    @Override  // PlayerWrapper.EventCallback2
    public void onEvent(int event, long value1, long value2, Object extra) {
        player.sendEvent(201);
    }
}
