/*
 * String constants for the control panel: a source tag, the mode-change broadcast action and
 * package, mode names and report mode values. The nested class groups event ids and parameter keys
 * for data reporting.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity;

public class PanelConstant {
    public static final String FROM_TAG = "launcher_panel";
    public static final String MENU_MODEL_CHANGE_ACTION = "com.ralsadex.cyberui.modechange";
    public static final String MENU_MODEL_CHANGE_PACKAGE_NAME = "com.ralsadex.cyberui";
    public static final String MODEL_STANDARD_SERVER = "standard";
    /**
     * The same standard mode is the string "standard" on the server side but an empty string
     * locally, so comparisons must pick the constant matching their source.
     */
    public static final String MODEL_STANDARD_LOCAL = "";
    public static final String REPORT_NORMAL_MODE = "normal";
    public static final String REPORT_OTHER_MODE = "others";

    /**
     * Event ids used for panel startup, clicks, focus and member exposure, together with the keys
     * of the parameters sent with those events.
     */
    public static class DataReportConstant {
        public static final String ID_STARTUP_PANEL_ACTIVITY = "3JXUBFZ8B6";
        public static final String ID_STATUS_CLICK = "3JL3DSN2E0";
        public static final String ID_PANEL_CLICK_CONTENT = "3JXUBITA28";
        public static final String ID_PANEL_GET_FOCUS_LONG = "3A1F0875FC";
        public static final String KEY_ID = "type";
        public static final String KEY_FUNCTION_NAME = "functionnamne";
        public static final String KEY_FUNCTION_INDEX = "functionindex";
        public static final String KEY_FUNCTION_PACKAGE_NAME = "functionpackagename";
        public static final String KEY_ENTRY_STATE = "entrystate";
        public static final String KEY_MODE_NAME = "modename";
        public static final String KEY_TEMPLATE_ID = "templateid";
        public static final String KEY_RESOURCE_NAME = "resourcename";
        public static final String KEY_RESOURCE_ID = "resourceid";
        public static final String ID_MEMBER_EXPOSED = "3632EE7520";
        public static final String ID_MEMBER_CLICK = "3JXPS6HYH8";
        public static final String KEY_MEMBER_RELEASE_ID = "releaseID";
        public static final String KEY_MEMBER_RELEASE_NAME = "releaseName";
        public static final String KEY_MEMBER_CONTENT = "membercontent";
        public static final String KEY_ACTION_URL = "actionurl";
        public static final String KEY_MEMBER_JUMP_PARAMETERS = "jumpParameters";
    }

}
