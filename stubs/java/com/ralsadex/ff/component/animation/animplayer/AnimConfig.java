package com.ralsadex.ff.component.animation.animplayer;

/**
 * Stand-in for the alpha-video animation player's configuration (the player itself, a GL video
 * renderer, is not rebuilt here): the size of the video and of its frames.
 */
public class AnimConfig {
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int fps;
    public int totalFrames;
}
