package com.tencent.ads.tvkbridge.data;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the video ad SDK's list of ad videos for the player (the ad SDK can't be had). */
public class TVKAdVideoInfo {
    private final List<TVKAdVideoInfoItem> items = new ArrayList<>();

    public TVKAdVideoInfo(List<QAdVideoItem> videoItems) {
        if (videoItems != null) {
            for (QAdVideoItem item : videoItems) {
                items.add(new TVKAdVideoInfoItem(item));
            }
        }
    }

    public List<TVKAdVideoInfoItem> adItems() {
        return items;
    }

    public boolean isValid() {
        return !items.isEmpty();
    }

    /** Every ad video is in its cache file already. */
    public boolean isCached() {
        for (TVKAdVideoInfoItem item : items) {
            if (TextUtils.isEmpty(item.getCachePath()) || !new File(item.getCachePath()).isFile()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    public static class TVKAdVideoInfoItem {
        private final QAdVideoItem item;

        TVKAdVideoInfoItem(QAdVideoItem item) {
            this.item = item;
        }

        public String getVid() {
            return item.getVid();
        }

        public String getPlayUrl() {
            return item.getPlayUrl();
        }

        public String getDefinition() {
            return item.getDefinition();
        }

        public String getCachePath() {
            return item.getCachePath();
        }

        public long getDuration() {
            return item.getDuration();
        }
    }
}
