/*
 * Reports a finished definition switch to the manager, with arg1 narrowed to int and the event
 * object passed unchanged.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SwitchDefDoneHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SwitchDefDoneHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnSwitchDefDone((int) arg1, obj);
    }
}
