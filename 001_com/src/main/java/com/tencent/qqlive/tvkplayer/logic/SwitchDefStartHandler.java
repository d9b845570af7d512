/*
 * Reports the start of a definition switch to the manager, passing arg1 narrowed to int; arg2 and
 * the object are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SwitchDefStartHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SwitchDefStartHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnSwitchDefStart((int) arg1);
    }
}
