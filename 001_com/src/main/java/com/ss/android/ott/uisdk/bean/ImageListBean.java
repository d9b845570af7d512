package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;
import java.util.List;

/** An image: one url, or several in url_list. */
public class ImageListBean implements Serializable {
    public String url;
    public int width;
    public int height;
    public List<ImageListBean> url_list;

    public String getUrl() {
        return url;
    }
}
