/*
 * Passes the event object, cast to String, to the manager's private HLS M3U8 tag handler; type,
 * arg1 and arg2 are ignored.
 */
package com.tencent.qqlive.tvkplayer.logic;

class PrivateHlsM3u8TagHandler implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    PrivateHlsM3u8TagHandler(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, long arg1, long arg2, Object obj) {
        manager.handlePrivateHlsM3u8TAG((String) obj);
    }
}
