package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/** An audio track the app adds by address. */
class AudioTrackInfoImpl extends TVKTrackInfo {
    static final int TYPE_DEFAULT = 1;
    int index;
    TVKNetVideoInfo.AudioTrackInfo audioInfo;
}
