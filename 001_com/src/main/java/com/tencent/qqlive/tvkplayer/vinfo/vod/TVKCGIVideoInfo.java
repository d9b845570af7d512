package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.ArrayList;
import java.util.List;

/** A video-info answer as the server sent it, before it is turned into a TVKVideoInfo. */
public class TVKCGIVideoInfo {
    String vid = "";
    String title = "";
    int duration;
    long fileSize;
    int st;
    int needPay;
    int isPay;
    int prePlayTime;
    final List<TVKNetVideoInfo.DefnInfo> definitions = new ArrayList<>();
    TVKNetVideoInfo.DefnInfo selected;
    final List<String> urls = new ArrayList<>();
    private String playUrl = "";
    private String[] backupUrl = new String[0];
    private boolean anonymous;

    /** Copies the answer into the video info the player uses. */
    public void fill(TVKVideoInfo info) {
        info.setVid(vid);
        info.setTitle(title);
        info.setDuration(duration);
        info.setFileSize(fileSize);
        info.setSt(st);
        info.setNeedPay(needPay);
        info.setIsPay(isPay);
        info.setPrePlayTime(prePlayTime);
        info.getDefinitionList().addAll(definitions);
        info.setCurDefinition(selected);
        info.setPlayUrl(playUrl);
        info.setBackupUrl(backupUrl);
        for (int i = 0; i < urls.size(); i++) {
            info.getUrlList().add(new TVKVideoInfo.ReferUrl(urls.get(i), i + 1));
        }
    }

    public String getVid() {
        return vid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String[] getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String[] backupUrl) {
        this.backupUrl = backupUrl;
    }

    /** Whether the request carried no login, so that only free content is in the answer. */
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
