/*
 * Calls handleSkipManyFrames on the manager for each event. eventType, both numeric parameters and
 * value are all ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class SkipFramesThirdHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    SkipFramesThirdHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        this.manager.handleSkipManyFrames();
    }
}
