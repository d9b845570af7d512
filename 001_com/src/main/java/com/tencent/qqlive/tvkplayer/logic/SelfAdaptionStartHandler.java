/*
 * Reports the start of a self-adaption definition switch to the manager, passing the event object
 * cast to String; the numeric arguments are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SelfAdaptionStartHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SelfAdaptionStartHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnSwitchDefWithSelfAdaptionStart((String) obj);
    }
}
