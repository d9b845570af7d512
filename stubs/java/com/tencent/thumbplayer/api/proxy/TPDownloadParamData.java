/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.proxy;

/** How to download one source: where from, which part, where to keep it. */
public class TPDownloadParamData {
    private String cacheKey = "";
    private String url = "";
    private String savePath = "";
    private String bakUrl = "";
    private String fileMD5 = "";
    private String audioTrackKeyId = "";
    private int dlType;
    private int starTimeMS;
    private int endTimeMS;
    private long fileSize;
    private long fileDuration;
    private long preloadSize;
    private long preloadDuration;
    private boolean needEncryptCache;

    public TPDownloadParamData() {
    }

    public TPDownloadParamData(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public TPDownloadParamData(String cacheKey, int dlType) {
        this.cacheKey = cacheKey;
        this.dlType = dlType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setBakUrl(String bakUrl) {
        this.bakUrl = bakUrl;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setAudioTrackKeyId(String audioTrackKeyId) {
        this.audioTrackKeyId = audioTrackKeyId;
    }

    public void setDlType(int dlType) {
        this.dlType = dlType;
    }

    public void setStarTimeMS(int starTimeMS) {
        this.starTimeMS = starTimeMS;
    }

    public void setEndTimeMS(int endTimeMS) {
        this.endTimeMS = endTimeMS;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public void setPreloadSize(long preloadSize) {
        this.preloadSize = preloadSize;
    }

    public void setPreloadDuration(long preloadDuration) {
        this.preloadDuration = preloadDuration;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }
}
