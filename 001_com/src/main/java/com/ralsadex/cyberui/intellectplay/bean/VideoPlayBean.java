/*
 * Holds what the play dialog shows and reports for one video. Name and poster URL feed the views,
 * and id, episode id and source go into the report builders. The eight-argument constructor
 * delegates to the five-argument one and then sets changed, originalSource and originalCategory.
 * When the short form is used, those three stay null. No field is validated and every setter
 * accepts null, so readers such as IntellectPlayDialog.setVideo check for empty values themselves.
 */
package com.ralsadex.cyberui.intellectplay.bean;

public class VideoPlayBean {
    private String videoName; // 视频名称
    private String videoImageUrl; // 视频图片
    private String sourceFrom; // 来自哪个信源
    private String videoId;  // 视频ID
    private String episodeId;
    private String changed;
    private String originalSource;
    private String originalCategory;

    /**
     * Leaves changed, originalSource and originalCategory null.
     */
    public VideoPlayBean(String videoName, String videoImageUrl, String sourceFrom, String videoId, String episodeId) {
        this.videoName = videoName;
        this.videoImageUrl = videoImageUrl;
        this.sourceFrom = sourceFrom;
        this.videoId = videoId;
        this.episodeId = episodeId;
    }

    /**
     * Chaining to the short constructor keeps the five shared fields set in one place, and the
     * three extra fields are assigned after it.
     */
    public VideoPlayBean(String videoName, String videoImageUrl, String sourceFrom, String videoId, String episodeId, String changed, String originalSource, String originalCategory) {
        this(videoName, videoImageUrl, sourceFrom, videoId, episodeId);
        this.changed = changed;
        this.originalSource = originalSource;
        this.originalCategory = originalCategory;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getChanged() {
        return changed;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public String getOriginalCategory() {
        return originalCategory;
    }

    public void setOriginalCategory(String originalCategory) {
        this.originalCategory = originalCategory;
    }
}
