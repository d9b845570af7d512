/*
 * Tells the manager that a self-adaption definition switch failed; the event type, both arguments
 * and the object are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SelfAdaptionFailedHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SelfAdaptionFailedHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handleOnSwitchDefWithSelfAdaptionFailed();
    }
}
