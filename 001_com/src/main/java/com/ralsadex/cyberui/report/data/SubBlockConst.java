/*
 * Names of UI sub-blocks, kept as plain string constants for reporting. The block comment lists
 * each block's config entry with its type and displayPosition. The constants copy those name
 * strings exactly, so both should change together.
 */
package com.ralsadex.cyberui.report.data;

public class SubBlockConst {
    /**
     *                  {"name":"VideoWindow","type":1,"displayPosition":0},
     *                   {"name":"视频版块","type":1,"displayPosition":0},
     *                   {"name":"推荐独播","type":1,"displayPosition":0},
     *                   {"name":"历史收藏","type":1,"displayPosition":0},
     *                   {"name":"信源窗","type":1,"displayPosition":0},
     *                   {"name":"沉浸式","type":0,"displayPosition":0},
     *                   {"name":"会员卡片","type":0,"displayPosition":0},
     *                   {"name":"搜索框","type":0,"displayPosition":2},
     *                   {"name":"关键词","type":0,"displayPosition":2},
     *                  {"name":"推荐内容","type":0,"displayPosition":2}
     */
    public static final  String BLOCKNAME_VIDEO_WINDOW="VideoWindow";
    /**
     * Except VideoWindow, the names are Chinese text, copied character for character from the list
     * above.
     */
    public static final  String BLOCKNAME_VIDEO_EXPEND_VIEW="视频版块";
    public static final  String BLOCKNAME_SUB_TVWINDOW="信源窗";
    public static final  String BLOCKNAME_SUB_IMMERSIVE="沉浸式";
    public static final  String BLOCKNAME_SUB_MEMSHIP="会员卡片";
    public static final  String BLOCKNAME_SEARCH_CONTENT="搜索框";
    public static final  String BLOCKNAME_SEARCH_KEYWORDS="关键词";
    public static final  String BLOCKNAME_HIS_FAV="历史收藏";

}
