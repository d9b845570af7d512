/*
 * Keys and event ids for home-page BI reports; ContentRefreshHelper builds its refresh-result and
 * refresh-guide maps from them.
 */
package com.ralsadex.cyberui.utils;

/**
 *
 * @Description 首页上报相关
 */

public class MainReportConst {
    /**
     * The map key "type" carries the event id in each report.
     */
    public static final String KEY_ID = "type";
    public static final String KEY_TABID = "tabid";
    public static final String KEY_TABNOTE = "tabnote";
    public static final String KEY_TABNAME = "tabname";
    public static final String KEY_COLUMNSPOSTION = "cloumnsposition";
    public static final String KEY_REFRESH = "refresh";//是否刷新
    public static final String KEY_REFRESH_TYPE = "refresh_type";//刷新类型


    public static final String CONTENT_REFRESH_RESULT_KEY = "3502CFD2CB";
    //刷新引导
    public static final String CONTENT_REFRESH_GUIDE_KEY = "34D9F1B20A";
}
