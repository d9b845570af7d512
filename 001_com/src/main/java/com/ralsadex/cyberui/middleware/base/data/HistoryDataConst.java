/*
 * Integer and string codes for history and favorite records: category IDs, video type IDs, intent
 * actions naming the source app, and episode unit suffixes. The category IDs cover 0x65 to 0x6f
 * (101 to 111) with no gaps, but declaration order does not follow the values; for example shop
 * history is 0x69 while shop favorite is 0x6a. Every video type value is distinct, so all of them
 * can sit in one switch statement.
 */
package com.ralsadex.cyberui.middleware.base.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 历史数据常量类
 *
 */
public class HistoryDataConst {

    // 首页左侧分类ID值
    /**
     * 首页左侧分类ID值--最近打开的视频
     */
    public static final int DATA_TYPE_VIDEO_HISTORY = 0x65;
    /**
     * 首页左侧分类ID值--最近打开的应用
     */
    public static final int DATA_TYPE_APP_HISTORY = 0x66;
    /**
     * 首页左侧分类ID值--最近播放的教育
     */
    public static final int DATA_TYPE_EDUCATION_HISTORY = 0x6b;
    /**
     * 首页左侧分类ID值--最近播放的音乐
     */
    public static final int DATA_TYPE_MUSIC_HISTORY = 0x6c;
    /**
     * 首页左侧分类ID值--点赞收藏的视频
     */
    public static final int DATA_TYPE_VIDEO_FAVORITE = 0x67;
    /**
     * 首页左侧分类ID值--点赞收藏的频道
     */
    public static final int DATA_TYPE_CHANNEL_FAVORITE = 0x68;
    /**
     * 首页左侧分类ID值--收藏和购买的其它
     */
    public static final int DATA_TYPE_SHOP_FAVORITE = 0x6a;
    /**
     * 首页左侧分类ID值--最近观看的频道
     */
    public static final int DATA_TYPE_CHANNEL_HISTORY = 0x6d;
    /**
     * 首页左侧分类ID值--购物的历史
     */
    public static final int DATA_TYPE_SHOP_HISTORY = 0x69;
    /**
     * 首页左侧分类ID值--收藏的教育
     */
    public static final int DATA_TYPE_EDUCATION_FAVORITE = 0x6e;
    /**
     * 首页左侧分类ID值--收藏的音乐
     */
    public static final int DATA_TYPE_MUSIC_FAVORITE = 0x6f;


    // 视频业务ID值
    /**
     * 电影
     */
    public static final int HISTORY_VIDEO_TYPE_FILM = 1;
    /**
     * 电视剧
     */
    public static final int HISTORY_VIDEO_TYPE_TV_SERIES = 2;
    /**
     * 动漫
     */
    public static final int HISTORY_VIDEO_TYPE_ANIME = 3;
    /**
     * 体育
     */
    public static final int HISTORY_VIDEO_TYPE_SPORT = 4;
    /**
     * 娱乐
     */
    public static final int HISTORY_VIDEO_TYPE_AMUSEMENT = 5;
    /**
     * 游戏
     */
    public static final int HISTORY_VIDEO_TYPE_GAME = 6;
    /**
     * 纪录片
     */
    public static final int HISTORY_VIDEO_TYPE_DOCUMENTARY_FILM = 9;
    /**
     * 综艺
     */
    public static final int HISTORY_VIDEO_TYPE_VARIETY = 10;
    /**
     * 看点
     */
    public static final int HISTORY_VIDEO_TYPE_MICRO_FILM = 46;
    /**
     * 美拍
     */
    public static final int HISTORY_VIDEO_TYPE_PAT = 105;

    /**
     * Video type IDs without doc comments. The values are sparse (21 to 63, then 106, 111, 115 and
     * 999), so each must be matched on its own rather than treated as a range.
     */
    public static final int HISTORY_VIDEO_TYPE_WORLD_CUP = 21;
    public static final int HISTORY_VIDEO_TYPE_MUSIC = 22;
    public static final int HISTORY_VIDEO_TYPE_NEWS = 23;
    public static final int HISTORY_VIDEO_TYPE_FINANCE = 24;
    public static final int HISTORY_VIDEO_TYPE_FASHION = 25;
    public static final int HISTORY_VIDEO_TYPE_TRAVEL = 26;
    public static final int HISTORY_VIDEO_TYPE_EDUCATION = 27;
    public static final int HISTORY_VIDEO_TYPE_TECHNOLOGY = 28;
    public static final int HISTORY_VIDEO_TYPE_CAR = 29;
    public static final int HISTORY_VIDEO_TYPE_ESTATE = 30;
    public static final int HISTORY_VIDEO_TYPE_LIFE = 31;
    public static final int HISTORY_VIDEO_TYPE_MICRO_LECTURE = 37;
    public static final int HISTORY_VIDEO_TYPE_ADVERTISE = 40;
    public static final int HISTORY_VIDEO_TYPE_SELFIE = 41;
    public static final int HISTORY_VIDEO_TYPE_FUNNY = 43;
    public static final int HISTORY_VIDEO_TYPE_CBT = 45;
    public static final int HISTORY_VIDEO_TYPE_COOPERTION = 50;
    public static final int HISTORY_VIDEO_TYPE_CALTURE = 51;
    public static final int HISTORY_VIDEO_TYPE_YOUTH = 52;
    /**
     * Child sits at 106, next to the value 105 used above rather than inside the 21 to 63 run.
     */
    public static final int HISTORY_VIDEO_TYPE_CHILD = 106;
    public static final int HISTORY_VIDEO_TYPE_MOTHER_BABY = 60;
    public static final int HISTORY_VIDEO_TYPE_ORIGINAL = 63;
    public static final int HISTORY_VIDEO_TYPE_CHILD_MUSIC = 115;
    public static final int HISTORY_VIDEO_TYPE_HISTORY = 111;
    /**
     * 999 lies far above every other video type code in this class.
     */
    public static final int HISTORY_VIDEO_TYPE_OTHER = 999;


    /**
     * apk来源：爱奇艺
     */
    public static final String SRC_APP_IQIYI = "com.ralsadex.qiyiguo.action.ACTION_PLAYVIDEO";
    /**
     * The iQIYI action string above begins with this prefix, so a startsWith test against the
     * prefix also accepts that action.
     */
    public static final String SRC_APP_IQIYI_PREFIX = "com.ralsadex.qiyiguo";
    /**
     * apk来源：点播
     */
    public static final String SRC_APP_VOD = "com.ralsadex.vod.action.history.detail";

    /**
     * apk来源：米兔
     */
    public static final String SRC_APP_MI_TU = "mitv.intent.action.MITV_VIDEO_DETAILS";

    /**
     * Unit suffixes for numbered items: 期 counts issues and 集 counts episodes.
     */
    public static final String PERIOD_UNIT_QI = "期";
    public static final String PERIOD_UNIT_JI = "集";

    @Retention(RetentionPolicy.CLASS) // 编译器将注解记录在类文件中
    public @interface HistoryDataType {
    }

}
