package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.util.Map;

class MapExtraListener implements PlayerWrapper.EventCallback2 {

    final PlayerWrapper player;

    MapExtraListener(PlayerWrapper player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(int what, long extra1, long extra2, Object obj) {
        // obj must be a Map, or the cast throws ClassCastException. A null obj passes through
        // unchanged.
        player.applyExtraParams((Map) obj);
    }
}
