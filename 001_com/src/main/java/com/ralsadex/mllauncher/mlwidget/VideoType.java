/*
 * String codes for video categories, one constant per category, with each category named in its
 * trailing comment. The values are plain five-character strings, so match them with equals or a
 * switch on String rather than ==. Keep them as strings, because parsing "01001" to an int gives
 * 1001 and loses the leading zero.
 */
package com.ralsadex.mllauncher.mlwidget;

public class VideoType {

    /**
     * Every code starts with "01", and categories differ only in the last three digits.
     */
    public static final String VIDEO_TYPE_FILM = "01001"; //电影
    public static final String VIDEO_TYPE_TV = "01002"; //电视剧
    public static final String VIDEO_TYPE_CARTOON = "01003"; //动画
    public static final String VIDEO_TYPE_VARIETY = "01004"; //综艺
    public static final String VIDEO_TYPE_DOC = "01005"; //纪录片
    public static final String VIDEO_TYPE_NEWS = "01006"; //新闻
    public static final String VIDEO_TYPE_MV = "01007"; //MV
    public static final String VIDEO_TYPE_BABY = "01008"; //如何养娃
    public static final String VIDEO_TYPE_SPORTS = "01009"; //体育
    public static final String VIDEO_TYPE_EDU = "01010"; //教育
    public static final String VIDEO_TYPE_ENT = "01011"; //娱乐
    public static final String VIDEO_TYPE_FINANCE = "01012"; //投资理财
    public static final String VIDEO_TYPE_FUNNY = "01013"; //搞笑
    public static final String VIDEO_TYPE_AUTO = "01015"; //汽车
    public static final String VIDEO_TYPE_FASHION = "01016"; //时尚美容
    public static final String VIDEO_TYPE_TRAVEL = "01017"; //旅游风景
    public static final String VIDEO_TYPE_LIFE = "01019"; //生活
    public static final String VIDEO_TYPE_CHILDREN = "01023"; //少儿
    public static final String VIDEO_TYPE_GAME = "01038"; //游戏
    public static final String VIDEO_TYPE_IT = "01039"; //数码科技
    /**
     * The codes are not contiguous, so never derive one code from another by arithmetic or loop
     * over a numeric range. Use the named constants.
     */
    public static final String VIDEO_TYPE_LIVE = "01040"; //直播分类
    public static final String VIDEO_TYPE_ANIME = "01041"; //动漫
    public static final String VIDEO_TYPE_GC = "01042"; //二次元
    public static final String VIDEO_TYPE_COOPERATE = "01050"; //合作
    public static final String VIDEO_TYPE_CULTURE = "01051"; //文艺
    public static final String VIDEO_TYPE_HEALTH = "01052"; //健康
    public static final String VIDEO_TYPE_MILITARY = "01053"; //军事
    public static final String VIDEO_TYPE_FITNESS = "01060"; //保健养生
    public static final String VIDEO_TYPE_ELDERLY = "01061"; //中老年
    public static final String VIDEO_TYPE_OPERA = "01062"; //戏曲
    public static final String VIDEO_TYPE_SQUARE_DANCE = "01063"; //广场舞
    public static final String VIDEO_TYPE_PET = "01064"; //宠物
    public static final String VIDEO_TYPE_ESPORT = "01065"; //电竞
    public static final String VIDEO_TYPE_CHESS = "01066"; //休闲棋牌
    public static final String VIDEO_TYPE_MINI_FILM = "01067"; //微电影
    public static final String VIDEO_TYPE_SHORT = "01068"; //短视频
    public static final String VIDEO_TYPE_CULTURE_HISTORY = "01070"; //文化历史
    public static final String VIDEO_TYPE_KNOWLEDGE = "01071"; //科普知识
    /**
     * This is the catch-all code for any category that has no constant of its own above.
     */
    public static final String VIDEO_TYPE_OTHER = "01099"; //其他分类
}
