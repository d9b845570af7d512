/*
 * Holds shared string and int constants for behaviour types, enter flags, block and text display
 * types, download modes, news slide timings, and history and favourite tab keys. The history and
 * favourite keys are the names that HisTabTAG turns into display titles, and BLOCKTYPE_* spans the
 * same 0 to 3 range described for NewBlockBean's display_type.
 */
package com.ralsadex.cyberui.templatedata;

/**
 * 常量值存放类
 *
 */
public class DataConst {

    /**
     * 用户行为表征
     */
    public static final String BEHAVIOR_TYPE_ACTIVITY = "activity";
    public static final String BEHAVIOR_TYPE_SERVICE = "service";
    public static final String BEHAVIOR_TYPE_BROADCAST = "broadcast";
    public static final String BEHAVIOR_TYPE_AD = "ad";
    public static final String BEHAVIOR_TYPE_SUBJECT = "topic";
    /**
     * 进场返回标记
     */
    public static final String ENTER_SIGNAL = "yes";
    /**
     * ENTER_SIGNAL and NOT_ENTER_SIGNAL are the same "yes"/"no" strings that NewBlockBean's
     * isrecommend comment lists, so compare them with equals rather than ==.
     */
    public static final String NOT_ENTER_SIGNAL = "no";
    public static final String KEY_VODIEID = "videoId";
    /**
     * rect类型
     */
    public static final String TYPE_DRAWABLE_ID = "drawableId";
    public static final String TYPE_BITMAP = "bitmap";

    /**
     * 点阵类型
     */
    public static final int EDGE_NEAR = 0;// 边缘相邻
    /**
     * EDGE_NEAR and EDGE_NO_NEAR are the only two values, 0 and 1.
     */
    public static final int EDGE_NO_NEAR = 1;// 边缘不相邻

    /**
     * 下载模式
     */
    public static final int DOWNLOAD_TYPE_BY_INIT = -1;
    public static final int DOWNLOAD_TYPE_BY_START_TCL_APPSTORE = 1;// 启动应用商店的下载
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_UPGRADE = 1;
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_TCL_APPSTORE = 2;
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_T2_STORE = 3;

    /***
     * 焦点坐标随title的显示位置不同而变化的焦点框的位置改变
     */
    public static final int TITLE_TO_BOTTOM_CHONGDIE = 8;
    public static final int TITLE_TO_BOTTOM_POSY = 56;

    /**
     * block的下载状态显示类型
     */
    public static final int BLOCKTYPE_NORMAL = 0;//没有下载状态的block,使用统一的位置显示
    /**
     * The values 0 to 3 are in the same order as the display_type comment in NewBlockBean: 0 has
     * no download state, 1 has one at the shared position, 2 is one row by two columns, 3 is one
     * row by one column.
     */
    public static final int BLOCKTYPE_YONGDAO = 1;//有下载状态,使用统一的位置显示的block
    public static final int BLOCKTYPE_IMMERSION = 2;// 有下载状态,显示在1行2列的block
    public static final int BLOCKTYPE_IMMERSIONVIP = 3;// 有下载状态,显示在1行1列的block

    //布局参数 单元块类型
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_STREAM_VIDEO = "streamvideo";
    /**
     * TYPE_TEXT and DISPLAY_TYPE_TEXT are both "text", so a bare string match cannot tell which
     * group a value came from.
     */
    public static final String TYPE_TEXT = "text";

    //文本的显示类型
    public static final String DISPLAY_TYPE_TEXT_IMG = "text_img";//文本和图片
    public static final String DISPLAY_TYPE_IMG = "img";// 图片
    public static final String DISPLAY_TYPE_TEXT = "text";// 文本

    /**
     * The marker "#HL#" is four characters long, so code that strips it from text must remove all
     * four.
     */
    public static final String PLACEHOLDER_FAI = "#HL#";//高亮显示

    //资讯版块中轮播图的模块轮询时间
    public static final int PICTURE_NEWS_BLOCK_SLIDE_DURATION = 8;
    //资讯版块中文字模块轮询时间
    public static final int TEXT_NEWS_BLOCK_SLIDE_DURATION = 5;
    //资讯版块轮询时间的最大/最小值
    public static final int NEWS_BLOCK_SLIDE_DURATION_MAX = 10;
    /**
     * The two defaults above, 8 seconds for pictures and 5 for text, both lie inside this 5 to 10
     * second range.
     */
    public static final int NEWS_BLOCK_SLIDE_DURATION_MIN = 5;

    //应用来源:google play
    public static final String APPSOURCE_TYPE_GOOGLEPALY = "googleplay";
    //Map中定义的应用来源字段
    public static final String MAPKEY_APPSOURCE = "appsource";

    //圆角大小与颜色
    public static final int CORNER_SIZE_TXT = 24;
    public static final String CORNER_COLOR_TXT = "#e6ffffff";

    //===============历史、收藏==========
    public static final String FAV_VIDEO = "title4";
    public static final String FAV_CHANNEL = "title5";
    public static final String FAV_BUY = "title7";
    public static final String HIS_VIDEO = "title2";
    public static final String HIS_MUSIC = "title9";
    public static final String HIS_APP = "title3";
    public static final String HIS_BUY = "title6";
    public static final String HIS_EDUCATION = "title8";
    /**
     * HisTabTAG maps each of these nine title keys to a localized string. Any key not listed here
     * is shown as it is.
     */
    public static final String GUESS_LIKE = "title1";
    //收藏历史具体的表名Table
    public static final String HISTORY_CATORY_APP_HISTORY = "app_history";
    public static final String HISTORY_CATORY_FILM_FAVORITE = "film_favorite";
    public static final String HISTORY_CATORY_FILM_HISTORY = "film_history";
    //声纹未注册
    public static final int VOICEPRINT_UNREGISTER = -1;

}
