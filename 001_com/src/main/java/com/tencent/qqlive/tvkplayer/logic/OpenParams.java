/*
 * Plain holder that groups a context, a stream URL, a play key, video and user info, and start and
 * end offsets.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class OpenParams {
    Context context;
    String streamUrl;
    String playKey;
    TVKPlayerVideoInfo videoInfo;
    TVKUserInfo userInfo;
    long startOffset;
    long endOffset;
}
