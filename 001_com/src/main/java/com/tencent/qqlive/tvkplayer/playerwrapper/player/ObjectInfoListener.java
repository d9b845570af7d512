package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class ObjectInfoListener implements PlayerWrapper.EventCallback2 {

    final PlayerWrapper player;

    ObjectInfoListener(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long extra1, long extra2, Object obj) {
        // Only extra1 and obj are forwarded; what and extra2 are ignored.
        player.onTrackSelected(extra1, obj);
    }
}
