package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/** One scene of a LogoConfig: its in and out times, its loop range and its logo. */
public class LogoScene {
    public int inTime;
    public int outTime;
    public int start;
    public int end;
    public TVKLogoInfo logoInfo;
}
