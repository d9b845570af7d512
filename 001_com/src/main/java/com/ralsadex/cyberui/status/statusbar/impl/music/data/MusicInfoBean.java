package com.ralsadex.cyberui.status.statusbar.impl.music.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * The song the music app is playing: title, singer and cover, as the media session tells them,
 * and the cover once it has loaded.
 */
public class MusicInfoBean {
    private String title;
    private String singer;
    private String picUrl;
    private String loadedPicUrl;
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLoadedPicUrl() {
        return loadedPicUrl;
    }

    public void setLoadedPicUrl(String loadedPicUrl) {
        this.loadedPicUrl = loadedPicUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A song is known once it has a title. */
    public boolean checkMusicAvailable() {
        return !TextUtils.isEmpty(title);
    }
}
