package com.ralsadex.cyberui.recents.base.data.entity.period;

import java.util.List;

/** The body posted to the episode server: the videos asked for. */
public class VideoPeriodNumRequestEntity {
    private List<VideoPeriodNumRequestItemEntity> mediaList;

    public void setMediaList(List<VideoPeriodNumRequestItemEntity> mediaList) {
        this.mediaList = mediaList;
    }
}
