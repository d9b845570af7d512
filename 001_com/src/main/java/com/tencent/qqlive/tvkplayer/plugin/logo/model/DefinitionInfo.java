package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import java.util.ArrayList;

/**
 * The logos of one definition (defn, such as "shd"), with the video size they were given for (0:
 * unknown, then the definition is guessed from the view's size).
 */
public class DefinitionInfo {
    public String defn;
    public int width;
    public int height;
    public int baseAlpha;
    public int delayTime;
    public ArrayList<LogoSource> logoSources;
}
