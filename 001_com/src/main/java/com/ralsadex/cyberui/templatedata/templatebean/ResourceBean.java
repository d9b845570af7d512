/*
 * Holds everything about one resource shown in a block: titles, image and video URLs, jump
 * actions, corner badges, download options, and fields for exposure and click reporting. Most
 * members are plain accessors. getMainTitle resolves a title that starts with "#" through
 * I18nManager and falls back to default_title. getAction hands the choice of action to
 * ResourceBeanUtil, while getmAction and getmDefaultAction only return stored fields.
 * setActionBean also points the action bean back at this resource, so the two stay linked.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceBean implements Serializable {
    private final static String TAG = "cyber.ResourceBean";
    /**
     * Keep this value fixed so instances serialized earlier can still be deserialized after fields
     * change.
     */
    private static final long serialVersionUID = 1787061687504827519L;

    /**
     * Public; getId and setId read and write this same field, and toString prints it.
     */
    public int res_id;

    // type 资源类型
    public String type = "";

    // 对应的跳转action
    public BlockResourceAction mAction = null;

    /**
     * Public; read back by getmDefaultAction.
     */
    public BlockResourceAction mDefaultAction = null;

    public BlockResourceAction mSecondtAction = null;

    /**
     * Ordered titles: getMainTitle reads index 0 and getSencondTitle reads index 1. May be null;
     * both getters then return "".
     */
    private List<String> title;

    // 默认标题
    private String default_title;

    private String bg_url;

    public String url = "";

    // 存储跳转的详细信息
    private BlockActionBean play_url;

    public BlockActionBean action_url;

    // 存储跳转的详细信息
    public BlockActionBean default_action_url;

    public BlockActionBean sec_action_url;

    private String backup_url = "";

    // 会员类型
    private String memberType;

    // 会员背景图片
    private String memberBackgroundUrl;

    // 多角标bean
    private List<CornerBean> corner = new ArrayList<CornerBean>(4);

    // 角标图片url
    private String corner_img_url = "";

    // 卡片图片url
    private String thumbnail_url = "";

    // 海报图链接
    private String picture_urls[];

    private String speech_title = "";

    // 影片时长
    private String play_time = "";

    // 有效期
    private String effective_period;

    // 依赖版本
    private String rely_version = "";

    /**
     * Read through getActionType; the shown code has no setter for it.
     */
    private int action_type;

    private String exposure_url = "";

    private String click_url = "";

    private int if_exposure;

    // 统计用的字段
    private String report_str = "";

    // 第二跳转的文字
    private String sec_text = "";

    // 下载类型
    private int download_type = 1;

    // 下载后安装完自动跳转 true/false
    private boolean isAutoJumpToAfterAppInstalled = true;
    private int display_type;

    // 用于统计的资源标题
    private String statis_title = "";

    // 统计用的模块名
    private String statis_type = "";

    // 视频id
    private String vid = "";

    // 授权许可证编号
    private String licence_id = "";

    // 额外的url
    private List<String> extra_urls;

    private String theme_ui_type = "";

    //标题显示类型
    private int title_on_focus = 0;

    private String publish_year = "";

    //电影地区
    private String regions;

    //演员列表
    private List<String> actors;

    //标题图片
    private String title_image;

    //用于配置对应的图文信息资源块
    private BlockBean blockBean;

    //字幕开关配置
    private int subtitleConfig;

    //弹幕
    private List<String> barrage;

    private long recoColId; //推荐片单的id

    private List<String> recommendPaperwork; //推荐片单

    private String startBroadcastingUrl; //开播的跳转url

    private String resLaunchTime; //最新开播时间

    public String getMemberType() {
        return memberType;
    }

    public String getMemberBackgroundUrl() {
        return memberBackgroundUrl;
    }


    public int getSubtitleConfig() {
        return subtitleConfig;
    }

    public void setSubtitleConfig(int subtitle) {
        this.subtitleConfig = subtitle;
    }

    public String getEffective_period() {
        return effective_period;
    }

    public void setEffective_period(String effective_period) {
        this.effective_period = effective_period;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public void setRely_version(String rely_version) {
        this.rely_version = rely_version;
    }

    public String getRely_version() {
        return rely_version;
    }

    /**
     * Starts at 0 until setIntegrate_upgrade_flag changes it.
     */
    private int integrate_upgrade_flag = 0;

    public int getIntegrate_upgrade_flag() {
        return integrate_upgrade_flag;
    }

    public void setIntegrate_upgrade_flag(int integrate_upgrade_flag) {
        this.integrate_upgrade_flag = integrate_upgrade_flag;
    }


    // 清空多角标
    public void clearCorner() {
        // Empties the list in place. If setCorner supplied the list, it is the caller's list that
        // gets emptied, and a null from setCorner makes this throw.
        corner.clear();
    }

    // 获取 多角标resbean
    public CornerBean getCorner(int index) {
        // Matches each CornerBean's id, not its place in the list, and skips null entries; returns
        // the first match or null. Example: with corners whose ids are 2 and 0, getCorner(0)
        // returns the second entry.
        if (corner != null) {
            for (CornerBean bean : corner) {
                if (bean != null && bean.getId() == index) {
                    return bean;
                }
            }
        }
        return null;

    }

    // 获取 多角标resbean
    public List<CornerBean> getCornerList() {
        return corner;
    }

    public String getPlayTime() {
        return play_time;
    }

    public BlockActionBean getPlayActionBean() {
        return play_url;
    }

    public String getReport_str() {
        return report_str;
    }

    public void setReport_str(String report_str) {
        this.report_str = report_str;
    }

    public String getexposureUrl() {
        return exposure_url;
    }

    public String setexposureUrl(String exposure_url) {
        // Returns its argument so the call can be used as an expression; setclickUrl, setType and
        // setUrl do the same.
        this.exposure_url = exposure_url;
        return exposure_url;
    }

    public String getclickUrl() {
        return click_url;
    }

    public String setclickUrl(String click_url) {
        this.click_url = click_url;
        return click_url;
    }

    public BlockActionBean getSec_action_url() {
        return sec_action_url;
    }

    public String getSec_text() {
        return sec_text;
    }

    public BlockBean getBlockBean() {
        return blockBean;
    }

    public void setBlockBean(BlockBean blockBean) {
        this.blockBean = blockBean;
    }

    public void setAction(BlockResourceAction action) {
        this.mAction = action;
    }

    public List<String> getBarrage() {
        return barrage;
    }

    public String getSpeechTitle() {
        return speech_title;
    }

    public void setSpeechTitle(String title) {
        speech_title = title;
    }

    /**
     * 先取title的第一个值，以#开头时从国际化里面获取，获取不到则取default_title
     */
    public String getMainTitle() {
        String mainTitle = "";
        // A null or empty title list leaves "", which skips the lookup below and is returned
        // unchanged.
        if (title != null && title.size() > 0) {
            mainTitle = title.get(0);
        }
        // Only a title starting with "#" is treated as an i18n key; any other title is returned as
        // it is.
        if (!TextUtils.isEmpty(mainTitle) && mainTitle.startsWith("#")) {
            mainTitle = I18nManager.getInstance().getString(mainTitle);
            // TextUtils.isEmpty also treats null as empty, so a null lookup result falls back here
            // before startsWith is called.
            if (TextUtils.isEmpty(mainTitle)) {
                mainTitle = !TextUtils.isEmpty(getDefaultTitle()) ? getDefaultTitle() : "";
            }
            // A lookup that hands back a value still starting with "#" also falls back. Example:
            // title ["#k"], lookup returns "#k", default_title "Film" gives "Film"; with
            // default_title null the result is "".
            if (mainTitle.startsWith("#")) {
                mainTitle = !TextUtils.isEmpty(getDefaultTitle()) ? getDefaultTitle() : "";
            }
        }
        return mainTitle;
    }

    public String getSencondTitle() {
        String subTitle = "";
        // The size check guards against fewer than two entries, in which case "" is returned;
        // unlike the main title, this value is never resolved through i18n.
        if (title != null && title.size() > 1) {
            subTitle = title.get(1);
        }
        return subTitle;
    }

    /**
     * May be null, because default_title has no initial value.
     */
    public String getDefaultTitle() {
        return  default_title;
    }

    public String getType() {
        return type;
    }

    public String setType(String type) {
        this.type = type;
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backup_url;
    }

    public String setUrl(String url) {
        this.url = url;
        return url;
    }

    public int getActionType() {
        return action_type;
    }

    public int getIfExposure() {
        return if_exposure;
    }

    @Override
    public String toString() {
        return "BlockResourceBean: [" + res_id + "]";
    }

    public int getId() {
        return res_id;
    }

    public void setId(int res_id) {
        this.res_id = res_id;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public BlockActionBean getDefaultActionBean() {
        return default_action_url;
    }

    public void setDefaultActionBean(BlockActionBean default_action_url) {
        this.default_action_url = default_action_url;
    }

    public BlockResourceAction getmAction() {
        return mAction;
    }

    public BlockResourceAction getmDefaultAction() {
        return mDefaultAction;
    }

    public BlockResourceAction getAction(Context context) {
        // ResourceBeanUtil receives this bean and works out the action, whereas getmAction only
        // returns the mAction field.
        return ResourceBeanUtil.getAction(context, this);
    }

    public String getCornerImageUrl() {
        return corner_img_url;
    }

    public void setCornerImageUrl(String imageurl) {
        corner_img_url = imageurl;
    }

    public BlockActionBean getActionBean() {
        return action_url;
    }

    public void setActionBean(BlockActionBean action_url) {
        this.action_url = action_url;
        // Links the action bean back to this resource; a null argument has already been stored in
        // the field when this line throws NullPointerException.
        action_url.setResource(this);
    }

    public String getTheme_ui_type() {
        return theme_ui_type;
    }

    public void setTheme_ui_type(String theme_ui_type) {
        this.theme_ui_type = theme_ui_type;
    }

    public String getStatis_title() {
        return statis_title;
    }

    public String getStatis_type() {
        return statis_type;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getLicence_id() {
        return licence_id;
    }

    public List<String> getFSAICartoonPhotos() {
        return extra_urls;
    }

    public void setFSAICartoonPhotos(List<String> photoList) {
        // These two methods read and write extra_urls; the list is stored by reference.
        this.extra_urls = photoList;
    }

    public void setDownloadType(int download_type) {
        this.download_type = download_type;
    }

    /**
     * Defaults to 1 unless setDownloadType changes it.
     */
    public int getDownloadType() {
        return this.download_type;
    }

    public void setAutoJumpToAfterAppInstalled(boolean isAutoJump) {
        isAutoJumpToAfterAppInstalled = isAutoJump;
    }

    /**
     * Defaults to true.
     */
    public boolean isAutoJumpToAfterAppInstalled() {
        return isAutoJumpToAfterAppInstalled;
    }

    /**
     * Defaults to 0.
     */
    public int getTitleOnFocus() {
        return title_on_focus;
    }

    public String getPublishyear() {
        return publish_year;
    }

    public void setPublishyear(String year) {
        publish_year = year;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public List<String> getActors() {
        return actors;
    }

    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public String getTitleImage() {
        return title_image;
    }

    public void setTitleImage(String url) {
        this.title_image = url;
    }

    public String getBgUrl() {
        return bg_url;
    }

    public void setBgUrl(String url) {
        this.bg_url = url;
    }

    public void setCorner(List<CornerBean> corner) {
        // Keeps the caller's list by reference, so getCornerList, getCorner and clearCorner all
        // work on that same list.
        this.corner = corner;
    }

    public String[] getPicture_urls() {
        return picture_urls;
    }

    public void setPicture_urls(String[] picture_urls) {
        this.picture_urls = picture_urls;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    //视频资源的URL
    private String video_url = "";

    public long getRecoColId() {
        return recoColId;
    }

    public List<String> getRecommendPaperwork() {
        return recommendPaperwork;
    }

    public String getStartBroadcastingUrl() {
        return startBroadcastingUrl;
    }

    public String getResLaunchTime() {
        return resLaunchTime;
    }
}
