package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/**
 * The logos of one video-info answer: its definition and video size, the static logos, and for a
 * dynamic logo the address of its description (actionUrl) or the description itself (extraInfo,
 * the live answer's). baseAlpha and delayTime stay 0 unless the answer names them.
 */
public class LogoInfo {
    public String defn;
    public ArrayList<TVKLogoInfo> logoList;
    public int width;
    public int height;
    public String vid;
    public String actionUrl;
    public String extraInfo;
    public int baseAlpha;
    public int delayTime;
}
