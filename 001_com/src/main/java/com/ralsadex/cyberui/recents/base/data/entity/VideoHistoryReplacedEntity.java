/*
 * Holds one id-replacement result for a video: its new video id, source app, episode id and
 * package name, plus tencentId, business type, command info and a replaced video id. Every field
 * is set through a plain setter. parseMap turns the four replacement fields into the replacedNow*
 * keys that RecentHistoryFavoriteBean's map constructor reads.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import java.util.HashMap;
import java.util.Map;

public class VideoHistoryReplacedEntity {

    private String cmdInfo;
    public String getTencentId() {
        return tencentId;
    }

    public void setTencentId(String tencentId) {
        this.tencentId = tencentId;
    }

    private String tencentId;
    private String videoId;
    private String srcApp;
    private String businessType;
    private String episodeId;
    private String packageName;
    private String replacedVideoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSrcApp() {
        return srcApp;
    }

    public void setSrcApp(String srcApp) {
        this.srcApp = srcApp;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getReplacedVideoId() {
        return replacedVideoId;
    }

    public void setReplacedVideoId(String replacedVideoId) {
        this.replacedVideoId = replacedVideoId;
    }
    public String getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(String cmdInfo) {
        this.cmdInfo = cmdInfo;
    }
    /**
     * parse to map
     */
    public Map<String, String> parseMap() {
        // Only srcApp, videoId, episodeId and packageName are put in; cmdInfo, tencentId,
        // businessType and replacedVideoId are left out. A null field is stored as a null value,
        // which HashMap allows.
        Map<String, String> smap = new HashMap<>();
        smap.put("replacedNowSrcApp", srcApp);
        smap.put("replacedNowVideoId", videoId);
        smap.put("replacedNowEpisodeId", episodeId);
        smap.put("replacedNowPackageName", packageName);
        // Always "1", so a bean built from this map has replacedNowRunning set to true.
        smap.put("replacedNowRunning", "1");
        return smap;
    }
}
