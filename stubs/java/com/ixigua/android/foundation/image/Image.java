package com.ixigua.android.foundation.image;

import java.util.List;

/** Stand-in for the ixigua image: an image's address and its mirrors. */
public class Image {
    public String url;
    public List<String> urlList;
    public int width;
    public int height;
}
