/*
 * Handles the player-creation-end event by reporting arg1 to the manager with empty strings for
 * both text arguments, then mapping the event type for an info callback.
 */
package com.tencent.qqlive.tvkplayer.logic;

class CreatePlayerEndHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    CreatePlayerEndHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        // arg1 is narrowed to int here but passed as the full long to onInfo below; for example,
        // arg1 = 4294967297 arrives here as 1.
        manager.handleOnCreatePlayerEnd((int) arg1, "", "");
        int event = PlayerCodeMapper.mapPlayerCode(type);
        // mapped code 20 is not forwarded as an info event
        if (event != 20) {
            manager.mPlayerManagerCallBack.onInfo(manager.player, event, arg1);
        }
    }
}
