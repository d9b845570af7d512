/*
 * Calls the manager's ready-to-switch-definition handler on each event, ignoring the event type,
 * both numeric arguments and the object.
 */
package com.tencent.qqlive.tvkplayer.logic;

class ReadyToSwitchDefHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    ReadyToSwitchDefHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnReadyToSwitchDef();
    }
}
