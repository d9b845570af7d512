package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** A part of the player that tags its log lines with its player's LogFormatter. */
public interface PlayerCallback {
    void logContext(LogFormatter formatter);
}
