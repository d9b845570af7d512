package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/** The video to play next in a loop, posted to the player's looper. */
class NextLoopParams {
    TVKPlayerVideoInfo videoInfo;
    String definition;
}
