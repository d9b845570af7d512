package com.tencent.qqlive.tvkplayer.logic;

/**
 * Captures a switch-ad code and two payloads so the callback can run later, for example on another
 * thread.
 */
class SwitchAdRunnable implements Runnable {
    final TVKPlayerManager.AdManagerListener owner;
    final int code;
    final Object obj1;
    final Object obj2;

    SwitchAdRunnable(TVKPlayerManager.AdManagerListener parent, int code, Object obj1, Object obj2) {
        this.owner = parent;
        this.code = code;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    @Override
    public void run() {
        // Reports through the owner's player manager, naming the app's player as the source.
        this.owner.playerManager.mPlayerManagerCallBack.onSwitchAd(this.owner.playerManager.player, this.code, this.obj1, this.obj2);
    }
}
