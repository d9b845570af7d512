/*
 * Turns any event it receives into a prepared-timeout error reported through the wrapper. It
 * ignores the message code, parameters and object, and passes the same code as both error
 * arguments.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;

class PreparedTimeoutForwarder implements PlayerWrapper.EventCallback2 {
    final PlayerWrapper core;

    PreparedTimeoutForwarder(PlayerWrapper core) {
        this.core = core;
    }

    @Override
    public void onEvent(int msg, long param1, long param2, Object msgObj) {
        core.reportPlayerError(TVKErrorCode.PLAYER_ERR_PREPARED_TIMEOUT, TVKErrorCode.PLAYER_ERR_PREPARED_TIMEOUT);
    }
}
