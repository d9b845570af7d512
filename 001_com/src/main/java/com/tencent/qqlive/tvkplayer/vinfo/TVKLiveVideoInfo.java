package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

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

    /** A dynamic logo's description, when the answer gives one (null: none). */
    private String logoExtraInfo;

    /** The station logo as the logo plugin reads it: one logo when the answer shows one, else none. */
    public ArrayList<TVKLogoInfo> getLogoList() {
        ArrayList<TVKLogoInfo> list = new ArrayList<>();
        if (logoShowFlag != 0 && !logoUrl.isEmpty()) {
            TVKLogoInfo logo = new TVKLogoInfo();
            logo.setUrl(logoUrl);
            logo.setX(logoX);
            logo.setY(logoY);
            logo.setWidth(logoWidth);
            logo.setHeight(logoHeight);
            logo.setShow(true);
            list.add(logo);
        }
        return list;
    }

    public String getLogoExtraInfo() {
        return logoExtraInfo;
    }

    // What the live reports read of the answer (0: the answer names none): the CDN, the server's
    // play time, the live type and status, the P2P mode and whether HLS plays over P2P.
    private int cdnId;
    private long playTime;
    private int liveType;
    private int liveStatus;
    private int p2pMode;
    private int hlsp2p;

    public long getPlayTime() {
        return playTime;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getP2pMode() {
        return p2pMode;
    }

    public int getHlsp2p() {
        return hlsp2p;
    }

    public int getCdnId() {
        return cdnId;
    }
}
