/*
 * A read-only holder for one entry of the mode config's JSON. It has only getters and nothing in
 * the class sets a field, so the values come from the JSON reader, and a field is null or 0 where
 * the JSON has none.
 */
package com.ralsadex.cyberui.modechange.bean;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

/**
 * One mode of the mode config. modeType 1 is a launcher mode, told by modeTag ("" standard,
 * "child", "mini", "music_mode"); any other type is an app mode, opened by action_url.
 */
public class ShortCutBean {
    private String name;
    private String nameEn;
    private String description;
    private String descEn;
    private String modeTag;
    private int modeType;
    /**
     * Holds a BlockActionBean object, the action an app mode opens, not a plain url string.
     */
    private BlockActionBean action_url;
    private String icon_url;
    private String defocusIconUrl;
    private String backgroundImg;
    private String centerBackgroundImg;
    private String foregroundImg;

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getDescription() {
        return description;
    }

    public String getDescEn() {
        return descEn;
    }

    public String getModeTag() {
        return modeTag;
    }

    public int getModeType() {
        return modeType;
    }

    public BlockActionBean getAction_url() {
        return action_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDefocusIconUrl() {
        return defocusIconUrl;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getCenterBackgroundImg() {
        return centerBackgroundImg;
    }

    public String getForegroundImg() {
        return foregroundImg;
    }

    @Override
    public String toString() {
        // Only modeTag, modeType and name are printed. The action, the English texts and all image
        // urls are left out, so two modes that differ only there print alike.
        return "ShortCutBean{modeTag='" + modeTag + "', modeType=" + modeType + ", name='" + name + "'}";
    }
}
