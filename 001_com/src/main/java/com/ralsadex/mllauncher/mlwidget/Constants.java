/*
 * Shared keys and numbers for the widget module: mask option keys and values, show-status codes, a
 * card style range, grid dimensions and an animation duration.
 */
package com.ralsadex.mllauncher.mlwidget;

public class Constants {
    public static final String MASK_SCALE_FACTOR = "mask_scale_factor"; //放大系数
    public static final String MASK_BUBBLE_TYPE = "mask_bubble_type"; //泡泡的类型，"mask_bubble_hollow_out"挖空;"mask_bubble_rect"矩形
    public static final String MASK_BUBBLE_HOLLOW_OUT = "mask_bubble_hollow_out"; //泡泡模式：挖空
    public static final String MASK_BUBBLE_RECT = "mask_bubble_rect"; //泡泡模式：矩形


    public static final int SHOW_STATUS_COMPLETE_VISIBLE = 1; //完全可见
    public static final int SHOW_STATUS_INCOMPLETE_VISIBLE = 2; //部分可见
    public static final int SHOW_STATUS_GONE = 3; //不可见

    public static final int FIRST_STYLE = 1;

    public static final int LAST_STYLE = 27;

    public static final int MIN_ROW = 4;

    /**
     * PositionUtils uses MAX_COL as the row width. ComponentCheck writes its grid bounds 4 and 20
     * as literals, so changing these constants does not change that check.
     */
    public static final int MAX_COL = 4;

    public static final int MAX_ROW = 20;

    public static final int ANIM_TIME = 250;
}
