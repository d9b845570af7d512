package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;

/** A video's detail images and watch count. */
public class VideoDetailInfoBean implements Serializable {
    public ImageListBean detail_video_large_image;
    public long video_watch_count;
}
