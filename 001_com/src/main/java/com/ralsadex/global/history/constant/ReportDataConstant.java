/*
 * Constants for building report events: three event ids, and the key names whose values go into
 * each event's parameters. These keys cover app status, the source app, the history type, exposure
 * category, event type, click position and usage times.
 */
package com.ralsadex.global.history.constant;

public class ReportDataConstant {
    public static final String ID_LIST_USE_STATUS = "3919C390DA";//报告列表本身的使用情况
    public static final String ID_EXPOSURE = "31AD226581";//曝光
    public static final String ID_ITEM_POSITION = "3E30F083C1";//item位置

    /**
     * The value stored under this key is one of the ID_ constants above, which tells which event a
     * report is.
     */
    public static final String KEY_ID = "type";//事件id key类型
    public static final String KEY_STATUS_TYPE = "historyStatusType"; //当前应用状态类型（使用状态还是空闲状态）
    public static final String KEY_FROM_APP = "historyFromApp"; //事件来自宿主APP
    public static final String KEY_TYPE = "historyType";//当前历史中心类型（视频、应用、设置、截屏）
    public static final String KEY_EXPOSURE_TYPE = "exposureType"; //曝光类型（这里特指分类）
    public static final String KEY_EVENT_TYPE = "historyEventType"; //事件类型（确定事件、长按事件）
    public static final String KEY_EVENT_POSITION = "historyEventPosition"; //点击位置
    public static final String KEY_APP_USE_TIME = "appUseTime"; //使用时长
    public static final String KEY_MOVIE_USE_TIME = "movieUseTime"; //视频观看时长
}
