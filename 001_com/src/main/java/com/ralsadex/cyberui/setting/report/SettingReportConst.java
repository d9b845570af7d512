/*
 * Event ids and parameter key names for reporting a settings dialog: an exposure event keyed by
 * dialog name, and a click event keyed by dialog name and button.
 */
package com.ralsadex.cyberui.setting.report;

public class SettingReportConst {
    public static final String ID_SETTING_DIALOG_EXPOSED = "3953A45E1E";
    public static final String KEY_DIALOG_NAME = "dialogname";
    public static final String[] SETTING_DIALOG_EXPOSED_KEYS = {KEY_DIALOG_NAME};

    public static final String ID_SETTING_DIALOG_CLICK = "3691BD2269";
    public static final String KEY_DIALOG_BUTTON = "button";
    public static final String[] SETTING_DIALOG_CLICK_KEYS = {KEY_DIALOG_NAME, KEY_DIALOG_BUTTON};
}
