package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.ArrayList;

/**
 * The video-info answer for an on-demand video: beside what every answer has, the address to play
 * and its backups, the CDN addresses it came from, and where the station logo is drawn.
 */
public class TVKVideoInfo extends TVKNetVideoInfo {
    private String playUrl = "";
    private String[] backupUrl = new String[0];
    private final ArrayList<ReferUrl> urlList = new ArrayList<>();
    private boolean mIsLogShow;
    private int logX;
    private int logY;
    private int logWidth;
    private int logHeight;
    private int width;
    private int height;

    /** One CDN address of the video. */
    public static class ReferUrl {
        private final String url;
        private final int cdnId;

        public ReferUrl(String url, int cdnId) {
            this.url = url;
            this.cdnId = cdnId;
        }

        public String getUrl() {
            return url;
        }

        public int getCdnId() {
            return cdnId;
        }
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

    public ArrayList<ReferUrl> getUrlList() {
        return urlList;
    }

    public boolean ismIsLogShow() {
        return mIsLogShow;
    }

    /** The picture size the answer gives for the definition played. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLogX() {
        return logX;
    }

    public int getLogY() {
        return logY;
    }

    public int getLogWidth() {
        return logWidth;
    }

    public int getLogHeight() {
        return logHeight;
    }
}
