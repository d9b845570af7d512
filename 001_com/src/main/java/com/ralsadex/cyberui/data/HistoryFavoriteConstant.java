/*
 * Holds one service action string and two intent extra keys, which sender and receiver must spell
 * identically.
 */
package com.ralsadex.cyberui.data;

public class HistoryFavoriteConstant {

    public static final String SERVICE_ACTION = "com.ralsadex.cyberui.action.hisintentservice";
    public static final String KEY_HISTORY_ACTION = "hisaction";
    public static final String KEY_HISTORY_DATA = "hisorfavbean";
}
