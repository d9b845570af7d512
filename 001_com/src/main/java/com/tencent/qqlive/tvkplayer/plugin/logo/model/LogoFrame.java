package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * One scene of an effect group: shown between showStart and showEnd (ms into each period), in
 * the loops from startLoop to endLoop (0: every loop), with these logos.
 */
public class LogoFrame {
    public int showStart;
    public int showEnd;
    public int startLoop;
    public int endLoop;
    public TVKLogoInfo[] logoInfos;
}
