package com.ralsadex.cyberui.intellectplay.bean;

import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;

/**
 * The video that the recommend server proposes for smart play: a resource of the home template
 * (title, poster, vid, licence, action) with the card's reminder text and icon.
 */
public class RecommendResourceBean extends ResourceBean {
    private String reminder;
    private String icon;

    public String getReminder() {
        return reminder;
    }

    public String getIcon() {
        return icon;
    }
}
