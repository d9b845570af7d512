package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/** What a definition switch posts to the player's looper. */
class SwitchParams {
    TVKUserInfo userInfo;
    TVKPlayerVideoInfo videoInfo;
    String definition;
}
