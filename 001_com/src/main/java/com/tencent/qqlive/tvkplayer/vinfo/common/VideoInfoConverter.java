package com.tencent.qqlive.tvkplayer.vinfo.common;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;

/** Turns the server's answer into the video info the player and its app see. */
public class VideoInfoConverter {
    public static TVKVideoInfo convert(TVKCGIVideoInfo cgi) {
        TVKVideoInfo info = new TVKVideoInfo();
        if (cgi == null) {
            return info;
        }
        cgi.fill(info);
        return info;
    }
}
