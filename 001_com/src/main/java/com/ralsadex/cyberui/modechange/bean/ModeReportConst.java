/*
 * Holds the string constants used when reporting mode events: five opaque event identifiers, plus
 * the parameter keys those events carry for entry source, request info, app version, duration,
 * source package and mode names.
 */
package com.ralsadex.cyberui.modechange.bean;

/**
 * 打点埋点常量类
 */
public class ModeReportConst {
    /**
     * Event identifiers are passed on exactly as written, so any edit must match whatever receives
     * the reported events.
     */
    public static final String ID_MODE_DURATION_EVENT = "3D00454C4E";
    public static final String ID_MODE_CLICK_EVENT = "32043672E4";
    public static final String ID_MODE_FOCUS_EVENT = "3C58D16387";
    public static final String ID_CHANGE_TABMODE = "314F55E593";
    public static final String ID_MODE_PAGE_EXPOSED_EVENT = "3D78F60F23";
    //event
    public static final String KEY_FROM_PACKAGE="fromPackage";//从哪个界面进入的
    public static final String KEY_REQ_INFO="reqInfo";
    //for event duration
    public static final String KEY_MODE_APP_VERSION_CODE = "modeappvercode";
    public static final String KEY_MODE_DURATION = "duration";
    public static final String KEY_MODE_PACKAGE_NAME = "modesourcepkgname";
    public static final String KEY_MODE_NAME="modename";
    //for event exposed
    public static final String KEY_CURRENT_MODE="currentmode";//for current mode
    /**
     * KEY_NEW_MODE_NAME ("newmode") and KEY_NEXT_MODE ("nextmode") are distinct keys and cannot
     * stand in for each other.
     */
    public static final String KEY_NEW_MODE_NAME="newmode";// for next mode
    public static final String KEY_NEXT_MODE = "nextmode";
}
