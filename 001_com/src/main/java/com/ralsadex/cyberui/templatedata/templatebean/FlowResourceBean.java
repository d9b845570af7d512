/*
 * Extends the block resource with flow-specific data: horizontal and vertical posters,
 * recommendation and algorithm markers, source type, score, tags and a short-video action. Every
 * value except the action is a plain string. getTags is the one accessor that transforms its
 * value, splitting the stored string into parts.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.text.TextUtils;

public class FlowResourceBean extends BlockResourceBean {

    private String horizontalPoster;
    private String verticalPoster;
    private String isrecommend;
    private String recommendtype ;
    private String algo_type;
    private String source_type;
    private String score;
    private String tags;

    private BlockActionBean short_video_param;

    public BlockActionBean getShortVideoParam() {
        return short_video_param;
    }

    public void setShortVideoParam(BlockActionBean shortVideoParam) {
        short_video_param = shortVideoParam;
    }

    public String getHorizontalPoster() {
        return horizontalPoster;
    }

    public void setHorizontalPoster(String horizontalPoster) {
        this.horizontalPoster = horizontalPoster;
    }

    public String getVerticalPoster() {
        return verticalPoster;
    }

    public void setVerticalPoster(String verticalPoster) {
        this.verticalPoster = verticalPoster;
    }

    public String getIsRecommend() {
        return isrecommend;
    }

    public void setIsRecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getRecommendType() {
        return recommendtype;
    }

    public void setRecommendType(String type) {
        this.recommendtype = type;
    }

    public String getAlgoType() {
        return algo_type;
    }

    public void setAlgoType(String algoType) {
        this.algo_type = algoType;
    }

    public String getSourceType() {
        return source_type;
    }

    public void setSourceType(String sourceType) {
        this.source_type = sourceType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns null for a null or empty string, otherwise splits on '-'; "drama-action" gives two
     * tags. String.split drops trailing empty parts, so "drama-" gives one.
     */
    public String[] getTags() {
        if (TextUtils.isEmpty(tags)) {
            return null;
        }
        return tags.split("-");
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "FlowResourceBean{" +
                "title = " + getMainTitle() +
                " short_video_param=" + short_video_param + "}";
    }
}
