package com.ralsadex.cyberui.recents.base.data.entity.period;

import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;

/** One video whose episodes are asked for, by its id. */
public class VideoPeriodNumRequestItemEntity {
    private final String aid;

    public VideoPeriodNumRequestItemEntity(RecentHistoryFavoriteBean bean) {
        this.aid = bean.getVideoId();
    }
}
