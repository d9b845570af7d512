package com.tencent.qqlive.tvkplayer.plugin.logo.model;

/**
 * One effect group of a dynamic logo: startMode 1 times it from the play position, else from the
 * time it is given; each period (ms) repeats loopCount times (0: no end); logo sizes are in
 * units of the shorter video side divided by scale; streamIds (none: all) are the streams it shows
 * on, matched as configType says; frames are its scenes.
 */
public class LogoEffect {
    public int startMode;
    public int period;
    public int start;
    public int scale;
    public int loopCount;
    public int configType;
    public String[] streamIds;
    public LogoFrame[] frames;
}
