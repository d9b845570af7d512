package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Starting values of the wrapper's state counters. */
class PlayerStateDefaults {
    /** Limit and count before anything is counted. */
    static final int DEFAULT_STATE = 0;
}
