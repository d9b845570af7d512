/*
 * Plain holder that groups a context, a URL, start and end offsets, and user and video info.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class PlayParams {
    Context context;
    String url;
    long startOffset;
    long endOffset;
    TVKUserInfo userInfo;
    TVKPlayerVideoInfo videoInfo;
}
