package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.LogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/** A logo of the answer and the view its downloaded image goes into. */
public class LogoSource {
    public TVKLogoInfo logoInfo;
    public LogoImageView imageView;
}
