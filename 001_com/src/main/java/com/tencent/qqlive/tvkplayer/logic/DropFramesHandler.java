/*
 * Reports param1 to the manager as a whole-number percentage of param2.
 */
package com.tencent.qqlive.tvkplayer.logic;

class DropFramesHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    DropFramesHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int eventType, long param1, long param2, Object value) {
        // Integer division truncates: param1 of 3 and param2 of 40 give 300 / 40 = 7. A param2 of
        // 0 throws ArithmeticException.
        long percent = 100 * param1 / param2;
        this.manager.handleDropFrames(percent);
    }
}
