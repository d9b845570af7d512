package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's video window rectangle. */
public class VideoWindowRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
