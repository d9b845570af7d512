/*
 * Event callback that ignores all four event arguments and reports a buffering-timeout error to
 * the wrapped PlayerWrapper, passing PLAYER_ERR_BUFFERING_TIMEOUT as both error codes.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;

class BufferingTimeoutListener implements PlayerWrapper.EventCallback2 {

    final PlayerWrapper player;

    BufferingTimeoutListener(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long extra1, long extra2, Object obj) {
        player.reportPlayerError(TVKErrorCode.PLAYER_ERR_BUFFERING_TIMEOUT,
                TVKErrorCode.PLAYER_ERR_BUFFERING_TIMEOUT);
    }
}
