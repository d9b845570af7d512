/*
 * Answers any player event, whatever its arguments, by pushing PLAYER_State_Getvinfo_Request to
 * the manager with zero integer arguments and a newly created PluginStub as payload.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.plugin.PluginStub;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;

class ConstantEventForwarder implements TVKPlayerManager.EventHandler {

    final TVKPlayerManager manager;

    ConstantEventForwarder(TVKPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(final int what, final long info, final long content, final Object obj) {
        final PluginStub description = new PluginStub();

        manager.pushEvent(TVKEventId.PLAYER_State_Getvinfo_Request, 0, 0, null, description);
    }

}
