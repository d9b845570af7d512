/*
 * Extends ResourceBean with display data for one resource in a block: a name, display and action
 * control flags, a drawable resource id, a bitmap, a parcelable history or favourite item, a
 * history tab name and a channel slide flag.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.io.Serializable;

public class BlockResourceBean extends ResourceBean implements Serializable {
    private static final long serialVersionUID = 8252443648864246112L;
    private String name;
    private boolean display_control;
    private boolean action_control;

    private int drawableResId;
    /**
     * Transient, so Java serialization drops the bitmap and it reads back as null.
     */
    private transient Bitmap sourceBitMap;

    /**
     * Transient like the bitmap, so this value is also null after deserialization.
     */
    private transient Parcelable videoMyHistoryOrFav = null;
    private String HisTabName;

    /**
     * Defaults to false until setChannelSlide is called.
     */
    private boolean channelSlide = false;

    public Parcelable getVideoMyHistoryOrFav() {
        return videoMyHistoryOrFav;
    }

    public void setVideoMyHistoryOrFav(Parcelable parcelable) {
        videoMyHistoryOrFav = parcelable;
    }

    public String getHisTabName() {
        return HisTabName;
    }

    public void setHisTabName(String parcelable) {
        HisTabName = parcelable;
    }

    public boolean getChannelSlide() {
        return channelSlide;
    }

    public void setChannelSlide(boolean channelSlide) {
        this.channelSlide = channelSlide;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public Bitmap getSourceBitMap() {
        return sourceBitMap;
    }

    public void setSourceBitMap(Bitmap sourceBitMap) {
        this.sourceBitMap = sourceBitMap;
    }

    public String getName() {
        return name;
    }

    public boolean isActionCtl() {
        return action_control;
    }

    public boolean isDisplayCtl() {
        return display_control;
    }
}
