package com.tencent.qqlive.tvkplayer.plugin.logo.model;

import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.LogoImageView;

/** One logo placed on the view: its box in view pixels (x from the right edge), alpha 0 to 100. */
public class LogoItem {
    public float x;
    public float y;
    public float width;
    public float height;
    public int alpha = 100;
    public boolean show;
    public LogoImageView imageView;
}
