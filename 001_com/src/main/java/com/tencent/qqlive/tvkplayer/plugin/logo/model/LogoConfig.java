package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import java.util.ArrayList;

/** A dynamic logo's configuration in its older form: timing and scenes. */
public class LogoConfig {
    public int runMode;
    public int duration;
    public int start;
    public int rw;
    public int repeat;
    public ArrayList<LogoScene> scenes;
}
