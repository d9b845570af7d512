package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * The video-info answer for a live channel: beside what every answer has, the address to play,
 * the kind of error the server gave (10000 the server's own code, 10001 a network code), its raw
 * answer, and the station logo.
 */
public class TVKLiveVideoInfo extends TVKNetVideoInfo {
    private String playUrl = "";
    private int errType;
    private String xml = "";
    private int logoShowFlag;
    private String logoUrl = "";
    private int logoX;
    private int logoY;
    private int logoWidth;
    private int logoHeight;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public int getLogoShowFlag() {
        return logoShowFlag;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getLogoX() {
        return logoX;
    }

    public int getLogoY() {
        return logoY;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    /** The CDN the channel plays from, as the reports read it (0: the answer names none). */
    private int cdnId;

    public int getCdnId() {
        return cdnId;
    }
}
