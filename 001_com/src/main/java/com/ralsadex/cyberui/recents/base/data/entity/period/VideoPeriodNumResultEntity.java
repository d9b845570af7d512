package com.ralsadex.cyberui.recents.base.data.entity.period;

import java.util.List;

/** The episode server's answer: one entry for each video it knows. */
public class VideoPeriodNumResultEntity {
    private List<VideoPeriodNumEntity> data;

    public List<VideoPeriodNumEntity> getData() {
        return data;
    }
}
