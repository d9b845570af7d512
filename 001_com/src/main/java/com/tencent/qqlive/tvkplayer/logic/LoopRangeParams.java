package com.tencent.qqlive.tvkplayer.logic;

/** A loop over part of the video, posted to the player's looper. */
class LoopRangeParams {
    boolean looping;
    long startPositionMs;
    long endPositionMs;
}
