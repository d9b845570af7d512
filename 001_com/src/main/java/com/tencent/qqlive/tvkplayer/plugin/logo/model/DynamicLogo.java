package com.tencent.qqlive.tvkplayer.plugin.logo.model;

/** A dynamic logo's description: its effect groups. */
public class DynamicLogo {
    public LogoEffect[] effects;
}
