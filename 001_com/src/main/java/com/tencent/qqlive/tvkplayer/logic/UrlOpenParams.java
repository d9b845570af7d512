package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/** What an open by address posts to the player's looper. */
class UrlOpenParams {
    Context context;
    String url;
    String definition;
    TVKUserInfo userInfo;
    TVKPlayerVideoInfo videoInfo;
    long startPositionMs;
    long skipEndMs;
}
