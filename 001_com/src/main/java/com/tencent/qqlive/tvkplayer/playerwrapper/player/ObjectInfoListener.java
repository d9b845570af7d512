package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class ObjectInfoListener implements PlayerImpl.PlayerEventCallback {

    final PlayerImpl player;

    ObjectInfoListener(PlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onEvent(int what, long extra1, long extra2, Object obj1) {
        // Only extra1 and obj1 are forwarded; what and extra2 are ignored.
        player.onTrackSelected(extra1, obj1);
    }
}
