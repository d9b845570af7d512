package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;

/** The immersive header of a custom channel: its title image. */
public class ImmersionInfo implements Serializable {
    public String title_image_url;
    /** Set by the client when the title image is already in the image cache. */
    public transient boolean isTitleImageDownloaded;
}
