package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/** What the format of a video's current definition is. */
public class VideoFormatUtils {
    /**
     * Both conditions are required. The defn must equal "hdr10" exactly, case-sensitive unlike
     * the "uhd" check, and the video codec must be 3.
     */
    public static boolean isHdr(TVKNetVideoInfo netVideoInfo) {
        boolean bool = netVideoInfo.getCurDefinition().getDefn().equals("hdr10")
                ;
        return netVideoInfo.getCurDefinition().getVideoCodec() == 3 && bool;
    }
}
