package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** A part of the player wrapper that holds per-playback state and is recycled with it. */
public interface LooperHolder {
    void recycle();
}
