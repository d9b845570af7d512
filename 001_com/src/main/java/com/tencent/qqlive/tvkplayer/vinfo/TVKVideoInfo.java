package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/**
 * The video-info answer for an on-demand video: beside what every answer has, the address to play
 * and its backups, the CDN addresses it came from, and where the station logo is drawn.
 */
public class TVKVideoInfo extends TVKNetVideoInfo {
    /** The address of the video's rich media index, when the video-info answer names one. */
    private String richUrl;

    public String getRichUrl() {
        return richUrl;
    }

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

    // What the play reports read of the answer. The video-info server here answers in XML, which
    // names no video type, download type, encryption, test, p2p, bit rate or JCE answer, and its
    // clip count is not kept: those read as 0 and none.

    private int type;
    private int downloadType;
    private int enc;
    private int testId;
    private int sectionNum;
    private int fp2p;
    private String bitrate = "";
    /** The station logos of the answer, and the address its logo links to ("": none). */
    private final ArrayList<TVKLogoInfo> logoList = new ArrayList<>();
    private String actionUrl = "";

    public ArrayList<TVKLogoInfo> getLogoList() {
        return logoList;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getType() {
        return type;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getTestId() {
        return testId;
    }

    public int getSectionNum() {
        return sectionNum;
    }

    public int getFp2p() {
        return fp2p;
    }

    public String getBitrate() {
        return bitrate;
    }

    public int getEnc() {
        return enc;
    }

    /** The DRM of the current definition, 0 for none. */
    public int getDrm() {
        return getCurDefinition() == null ? 0 : getCurDefinition().getDrm();
    }

    /** The CDN of the first address, 0 when there is none. */
    public int getFirstCdnId() {
        return urlList.isEmpty() ? 0 : urlList.get(0).getCdnId();
    }

    /** The answer of the JCE protocol, which the player does not use here: none. */
    public Object getJceResponse() {
        return null;
    }

    /** The JCE answer's status and pay limit; read only with a JCE answer. */
    public int getStatus() {
        return 0;
    }

    public int getLimit() {
        return 0;
    }
}
