/*
 * Gson fills the public fields straight from a feed item's JSON. @SerializedName is used only
 * where the Java name differs from the key (tvExtra, Video.playInfo). The transient fields are
 * skipped by both Gson and Java serialization, so businessModel, the neighbour links and the
 * page-play flag live only on the client. JsonHelper.parseStreamList fills businessModel's
 * category and request ids right after parsing, and other client code then reads and changes its
 * flags. preStreamBean and nextStreamBean link an item to the items around it and are set only
 * through their setters.
 */
package com.ss.android.ott.uisdk.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * One short or long video of a stream, as the feed server sends it. businessModel holds what the
 * client adds while the video is shown and played.
 */
public class StreamBean implements Serializable {
    public long group_id;
    public long item_id;
    public String video_id;
    public int group_source;
    public String title;
    public long digg_count;
    public boolean user_digg;
    public int video_user_like;
    public String video_play_info;
    /** Seconds. */
    public long video_duration;
    public long page_id;
    public String page_type;
    public String page_title;
    public long behot_time;
    public long video_watch_count;
    public int publish_time;
    public String play_auth_token;
    public String play_biz_token;
    public String play_key_token;
    /** Where a watched video was left, ms. */
    public Long historyDuration;
    /**
     * Also boxed: it is null when the JSON has no cell_type, where an int would read 0.
     */
    public Integer cell_type;
    public LogPbBean log_pb;
    public UserInfoBean user_info;
    public HomoLvideoInfoBean homo_lvideo_info;
    public ImageListBean middle_image;
    public List<ImageListBean> large_image_list;
    public VideoDetailInfoBean video_detail_info;
    public Video video;
    @SerializedName("tv_extra")
    public TvExtra tvExtra;
    /** 0 for a video, 1 to 3 for the kinds of ads. */
    public int clientAdType;
    public CommodityAdInfoBean ecommerceAdInfo;
    /**
     * Every new bean gets one. parseStreamList then writes category_name, from_category_name,
     * album_id, requestId, searchId and childGroupId into it, and skips beans whose clientAdType
     * is not 0 when asked to drop ads.
     */
    public transient BusinessModel businessModel = new BusinessModel();
    /**
     * Transient, so a serialized copy that is read back has null neighbour links and
     * shortVideoPagePlay false.
     */
    private transient StreamBean preStreamBean;
    private transient StreamBean nextStreamBean;
    private transient boolean shortVideoPagePlay;

    /** The client's mark on the item (such as "force" or "noMore"). */
    public String getTag() {
        // The tag sits in the transient client part, so it does not survive serialization: after
        // readResolve, the new BusinessModel's tag is null.
        return businessModel.tag;
    }

    /** Gson makes beans without the constructor, so the client part is made on first use. */
    private Object readResolve() {
        // Java deserialization leaves transient fields null and does not run this class's field
        // initializers. Without this step, businessModel would be null after an ObjectInputStream
        // read, and every businessModel access would throw.
        if (businessModel == null) {
            businessModel = new BusinessModel();
        }
        return this;
    }

    public long getGroup_id() {
        return group_id;
    }

    public long getItem_id() {
        return item_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public int getGroup_source() {
        return group_source;
    }

    public String getTitle() {
        return title;
    }

    public long getDigg_count() {
        return digg_count;
    }

    public boolean isUser_digg() {
        return user_digg;
    }

    /**
     * Changes only this copy's flag; digg_count is left as it is.
     */
    public void setUser_digg(boolean userDigg) {
        this.user_digg = userDigg;
    }

    public int getVideo_user_like() {
        return video_user_like;
    }

    public void setVideo_user_like(int like) {
        this.video_user_like = like;
    }

    public long getPage_id() {
        return page_id;
    }

    public String getPage_type() {
        return page_type;
    }

    public String getPage_title() {
        return page_title;
    }

    public long getBehot_time() {
        return behot_time;
    }

    public Integer getCell_type() {
        return cell_type;
    }

    public LogPbBean getLog_pb() {
        return log_pb;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public HomoLvideoInfoBean getHomo_lvideo_info() {
        return homo_lvideo_info;
    }

    public ImageListBean getMiddle_image() {
        return middle_image;
    }

    public List<ImageListBean> getLarge_image_list() {
        return large_image_list;
    }

    public VideoDetailInfoBean getVideo_detail_info() {
        return video_detail_info;
    }

    public TvExtra getTvExtra() {
        return tvExtra;
    }

    public StreamBean getPreStreamBean() {
        return preStreamBean;
    }

    public void setPreStreamBean(StreamBean preStreamBean) {
        this.preStreamBean = preStreamBean;
    }

    public StreamBean getNextStreamBean() {
        return nextStreamBean;
    }

    public void setNextStreamBean(StreamBean nextStreamBean) {
        this.nextStreamBean = nextStreamBean;
    }

    public boolean isShortVideoPagePlay() {
        return shortVideoPagePlay;
    }

    public void setShortVideoPagePlay(boolean shortVideoPagePlay) {
        this.shortVideoPagePlay = shortVideoPagePlay;
    }

    /** A video nested in a stream item (cell type 7). */
    public static class Video implements Serializable {
        public String video_id;
        /**
         * The JSON key is the same as the outer video_play_info; the annotation only lets the Java
         * field be named playInfo.
         */
        @SerializedName("video_play_info")
        public String playInfo;
    }

    /** What the client keeps about a video while it shows and plays it. */
    public static class BusinessModel implements Serializable {
        /**
         * Stamped when the BusinessModel is built. On a bean read back from serialization, it is
         * therefore the time readResolve ran, not when the item first arrived.
         */
        public long createTimeMillis = System.currentTimeMillis();
        /** 1 a short video (the feed's, by default), 2 a long video's episode, 3 a small (nested) video. */
        public int videoType = 1;
        /**
         * Empty rather than null by default. parseStreamList overwrites both with the caller's
         * values, which may be null.
         */
        public String category_name = "";
        public String from_category_name = "";
        public long album_id;
        public long episode_id;
        public String author_id;
        public String block_name;
        public int block_style;
        public String cell_name;
        public int content_type;
        /**
         * parseStreamList copies group_id here.
         */
        public long childGroupId;
        public String filterCategory;
        public boolean forbidKeyCodeUpAndDownInControlLayer;
        public boolean forbidUploadHistory;
        /** -1 none, 0 the list, else full screen. */
        public int fromButton = -1;
        public String impr_id;
        public String impr_type;
        public boolean isAutoSkipEnable;
        public boolean isCancelingDigg;
        public boolean isDoingDigg;
        public boolean isDoubleOKEnterFullScreen;
        public boolean isShowSlideTip;
        public boolean isTriggerDowngradeResolution;
        public boolean isDrm;
        public boolean isFollowScenePlay;
        public String label;
        public String rtLabel;
        public long lv_album_attribute;
        public long lv_attribute;
        public int lv_vip_play_control;
        public int mode;
        public String name;
        public String nextPlayTitle;
        public String parentImprType;
        public int popBoardViewType;
        public int rank;
        public int rank_in_block;
        public long relatedStartSeekPos;
        public int playbackTimes;
        public String requestId;
        public String searchId;
        public String searchResultId;
        public float speed = 1f;
        public String start_posi;
        public String tag;
        public int textureLayout;
        public long video_start_time;
        public long render_start_time;
    }
}
