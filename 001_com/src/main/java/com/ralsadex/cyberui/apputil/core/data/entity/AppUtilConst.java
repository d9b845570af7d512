/*
 * Holds fixed int codes for the display styles of button groups and modules, int codes for
 * launcher column slots, and the string keys of a custom map. The launcher codes are static but
 * not final, so any code may reassign them at run time.
 */
package com.ralsadex.cyberui.apputil.core.data.entity;

public class AppUtilConst {


    /******   APP库各种数据厂商钮类型的显示特征   ******/
    /**
     * 泡泡模块按钮组的显示,横向滚动
     */
    public final static int STYLE_HORIZONTAL = 1;
    /**
     * 泡泡模块按钮组的显示,纵向排布
     */
    public final static int STYLE_VERTICAL = 2;
    /**
     * Style codes run from 1 to 9 without gaps, then jump to 12 and 13; 10 and 11 are not assigned
     * in this class.
     */
    public final static int STYLE_WEB = 3;
    public final static int STYLE_HOTRANK = 4;
    public final static int STYLE_CATEGORY = 5;
    public final static int STYLE_HOTPLAY = 6;
    public final static int STYLE_HIGHLIGHTS = 7;
    public final static int STYLE_GUESSYOULIKE = 8;
    public final static int STYLE_LABEL = 9;


    /**
     * 瀑布流样式
     */
    public final static int STYLE_WATERFALL = 12;

    public final static int STYLE_CYBER = 13;


    /******  启动器列布局泡泡   ******/
    //最近使用
    public static int LAUNCHER_HISTORY = 1;
    //新块
    public static int LAUNCHER_NEWBLOCK = 3;
    //我的收藏
    public static int LAUNCHER_COLLECT = 2;
    //娱乐空间
    public static int LAUNCHER_INTELLECT_PLAY = 4;


    //自定义map的键
    public static final String MAP_TYPE = "type";
    public static final String MAP_KEY = "key";
    public static final String MAP_VALUE = "value";

}
