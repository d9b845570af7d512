/*
 * Reports the end of a self-adaption definition switch to the manager, passing the event object
 * cast to String.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SelfAdaptionEndHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SelfAdaptionEndHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnSwitchDefWithSelfAdaptionEnd((String) obj);
    }
}
