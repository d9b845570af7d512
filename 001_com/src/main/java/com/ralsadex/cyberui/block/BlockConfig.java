/*
 * Integer codes naming block display types. Every value here is distinct, so each code names
 * exactly one constant, and a new type needs an unused number. Codes are not grouped by value:
 * declaration order jumps between small numbers, the 100s, 1023 and the 10000s, so scan the whole
 * class before picking a number.
 */
package com.ralsadex.cyberui.block;

public class BlockConfig {
    /**
     * 奇异值-无效的
     */
    public static final int DISPLAY_TYPE_IVALID = 10000;
    /**
     * The values 10000 to 10003 form a separate range far above the others, holding the invalid
     * marker, a test type and the two column tab types.
     */
    public static final int DISPLAY_TYPE_TEST = 10001;
    /**
     * 栏目样式块
     */
    public static final int DISPLAY_TYPE_COLUMN_TAB = 10002;

    /**
     * 轮播图栏目
     */
    public static final int DISPLAY_TYPE_COLUMN_IMAGE_TAB = 10003;

    /**
     * DisplayTypeReuse
     * 视频动图
     */
    public static final int DISPLAY_TYPE_GIF = 1;
    /**
     * The 103 to 107 codes share no arithmetic link with the low codes of similar names, so look
     * each one up rather than computing it.
     */
    public static final int DISPLAY_TYPE_POSTER_EXPEND_VIEW = 107;
    public static final int DISPLAY_TYPE_VIDEO_EXPEND_VIEW = 106;
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM = 105;
    public static final int DISPLAY_TYPE_VENUS_WHITE_BAR = 103;
    /**
     * 左边海报和右边轮播信源块
     */
    public static final int DISPLAY_TYPE_PIP = 5;
    public static final int DISPLAY_TYPE_IMAGE_VIDEO = 6;
    /**
     * Slide Show Text
     */
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT = 2;
    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT = 3;
    public static final int DISPLAY_TYPE_SLIDESHOW_SHOWTEXT = 4;
    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_TWOTEXT = 14;
    //点击特色背景，两边为海报图
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS = 12;
    /**
     * Left-hand variants get their own numbers rather than an offset from the base: 12 pairs with
     * 20, 13 with 21, 11 with 19 and 3 with 22.
     */
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS_LEFT = 20;
    /**
     * The central large-size pair are numbered 18 for the left form and 17 for the plain one, the
     * reverse of declaration order.
     */
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_LEFT_CENTRAL_LARGESIZE = 18;
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_CENTRAL_LARGESIZE = 17;
    //点击特色背景，两边为海报图(焦点时有前景色)
    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS = 13;
    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS_LEFT = 21;
    public static final int DISPLAY_TYPE_RECHANGE = 86;
  /**
     * Swiper local video
     */
    public static final int DISPLAY_TYPE_LOCAL = 10;
    /**
     * Interchangeable poster group
     */
    public static final int DISPLAY_TYPE_PIP_BAMA = 15;
    public static final int DISPLAY_TYPE_AD = 9;

    /**
     * The TV window family is not contiguous: 51 and 52 are adjacent but the business variant is
     * 96.
     */
    public static final int DISPLAY_TYPE_RECENT_PLAY = 40;
    public static final int DISPLAY_TYPE_TV_WINDOW = 51;
    public static final int DISPLAY_TYPE_TV_WINDOW_TLIVE = 52;
    public static final int DISPLAY_TYPE_TV_WINDOW_BUSINESS = 96;
    public static final int DISPLAY_TYPE_TV_SOURCE = 99;

    /**
     * 收藏历史
     */
    public static final int DISPLAY_TYPE_MY_RECENT_HISTORY  =  49;
    public static final int DISPLAY_TYPE_MY_RECENT_FAVOURITE  =  50;

    public static final int DISPLAY_TYPE_USERCENTER_INFO = 60;
    public static final int DISPLAY_TYPE_VIPSTATUS_INFO = 61;
    public static final int DISPLAY_TYPE_CIRCLE_PHOTO = 44;
    public static final int DISPLAY_TYPE_SLIDSHOW_SHOW_IMAGE_AND_TEXT = 46;

    public static final int DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM =  45;

    public static final int DISPLAY_TYPE_BACKGROUND_LOCALAPP = 37;
    /**
     * Background Showing Text：up
     */
    public static final int DISPLAY_TYPE_BACKGROUND_SHOWTEXT_UP = 38;


    public static final int DISPLAY_TYPE_HIS_APP = 171;

    /**
     * Background APP
     */
    public static final int DISPLAY_TYPE_BACKGROUND_APP = 8;

    /**
     * Foreground Showing Text
     */
    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_LEFT = 22;

    /**
     *Background Showing Text With Back
     */
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK = 11;
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT = 19;
    public static final int DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_BAMA = 16;

    /**
     * Slide Show Video
     */
    public static final int DISPLAY_TYPE_SLIDSHOW_SHOWVIDEO       = 24;
    /**
     * The slideshow video family spreads over 24, 25, 34 and 58, so adding a variant means picking
     * a free number, not simply the next in line.
     */
    public static final int DISPLAY_TYPE_SLIDSHOW_SHOWVIDEO_NOFOCUS = 25;
    public static final int DISPLAY_TYPE_SLIDSHOW_SHOW_VIDEO_AND_TEXT = 58;

    public static final int DISPLAY_TYPE_BACKGROUND_BARRAGE_SHOWTEXT = 31;

    public static final int DISPLAY_TYPE_SLIDSHOW_SHOWVIDEOS       = 34;

    public static final int DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_FIXED = 30;

    /**
     * Pull-down advertisement
     */
    public static final int DISPLAY_TYPE_PULLDOWNAD = 1023;

    /**
     * APP Recommend
     */
    public static final int DISPLAY_TYPE_APP_RECOMMEND = 66;

    /**
     * APPICON
     */
    public static final int DISPLAY_TYPE_APPICON = 7;
    public static final int DISPLAY_TYPE_SUBJECT_VIP_MEMBER_ALERT = 64;
    /**
     * Codes 85 to 89 are all taken, by short video, rechange, COL_YONGDAO, rotate text and rotate
     * poster, though they are declared apart and in reverse.
     */
    public static final int DISPLAY_TYPE_ROTATE_VIDEO_POSTER = 89;
    public static final int DISPLAY_TYPE_ROTATE_VIDEO_TEXT = 88;
    public static final int DISPLAY_TYPE_COL_YONGDAO = 87;


    public static final int DISPLAY_TYPE_SHORT_VIDEO= 85;


    /**
     * 首页数据为空的专门的Block TYPE
     * */
    public static final int DISPLAY_TYPE_EMPTYCONTENT= 70;

    /**
     * Codes 70 to 74 are all used: empty content, horizontal immersion, history video and the two
     * JINGDONG types.
     */
    public static final int DISPLAY_TYPE_IMMERSION_HORIZONTAL = 71;

    public static final int DISPLAY_TYPE_HIS_VIDEO = 72;

    /**
     * 京东获取存量数据
     */
    public static final int DISPLAY_TYPE_JINGDONG_LOGIN = 73;
    public static final int DISPLAY_TYPE_JINGDONG_SMARTDEVICE = 74;

    //查询全场会员接口
    public static final int DISPLAY_TYPE_FULL_MEMBERSHIP_VIP_CARD = 79;

    public static final int DISPLAY_TYPE_SEARCH_BAR = 78;

    public static final int DISPLAY_TYPE_VENUS_SUBSCRIBER = 97;

    public static final int DISPLAY_TYPE_NEWS_TEXT = 90;

    public static final int DISPLAY_TYPE_NEWS_TEXT_AND_IMAGE = 91;

    /**
     * The member state codes 92 to 94 run poster, one line, two line.
     */
    public static final int DISPLAY_TYPE_MEMBER_STATE_POSTER = 92;
    public static final int DISPLAY_TYPE_MEMBER_STATE_ONE_LINE = 93;
    public static final int DISPLAY_TYPE_MEMBER_STATE_TWO_LINE = 94;
    //channel slidshow show video texts
    public static final int DISPLAY_TYPE_CHANNEL_SLIDSHOW_SHOW_VIDEO_AND_TEXT = 63;

    /**
     * 23 fills the gap left between 22 and the slideshow code 24.
     */
    public static final int DISPLAY_TYPE_ALBUM_SHOWTEXT_LEFT_CENTRAL_LARGESIZE = 23;
}
