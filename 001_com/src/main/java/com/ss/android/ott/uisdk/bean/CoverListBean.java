package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;
import java.util.List;

/** A cover image of a cell, in several sizes. */
public class CoverListBean implements Serializable {
    public String url;
    public List<String> url_list;
    public List<String> large_url_list;
    public List<String> medium_url_list;
    public List<String> thumb_url_list;
    public int image_style;
    public int width;
    public int height;
}
