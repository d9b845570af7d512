package com.ralsadex.cyberui.application.utils;

/**
 * Holds the names used in app-center analytics reports. The KEY_ constants and the other
 * lower-case values are field names. The upper-case codes are event identifiers. Reports carry
 * these exact strings, so changing any value changes what gets reported.
 */
public class ApplicationReportConst {

    //应用中心顶部Tab统计
    public static final String BEHAVIOR = "behavior";
    /**
     * The value is "type", so reports that use this constant send a field named type.
     */
    public static final String KEY_ID = "type";

    public static final String KEY_TABID = "tabid";
    public static final String KEY_TABNOTE = "tabnote";
    public static final String KEY_ACTIVITY_NAME = "activityname";
    public static final String PACKAGE_NAME = "packagename";
    public static final String MODULE_NAME = "modulename";
    /**
     * Event identifier for clicks on app management.
     */
    public static final String APP_MANAGEMENT_CLICK = "358289DFB2";
    public static final String KEY_TEMPLATEID = "templateid";
    /**
     * Values are sent with the spelling shown ("cloumns"). KEY_ALL_APP_COL_NAME below uses
     * "columnsname", a separate field.
     */
    public static final String KEY_COLUMNSPOSTION = "cloumnsposition";
    public static final String KEY_COLUMNSNAME = "cloumnsname";
    public static final String KEY_APPPACKAGENAME = "apppackagename";


    //应用中心：应用安装列表
    public static final String INSTALL_LIST_APP_CLICK = "384F7876B9";
    /**
     * Exposure event for the install list, alongside the click event above.
     */
    public static final String INSTALL_LIST_APP_EXPOSE = "3C8A1A7E29";


    //应用中心：应用市场
    //暴露
    public static final String ID_APPLICATION_EXPOSED_DATA = "379CBE453F";
    //点击
    public static final String ID_APPLICATION_COMMENT_CANCEL = "35FAFF8A1A";

    /**
     * Field name for the exposed content.
     */
    public static final String KEY_EXPORED_CONTENT_NAME = "excontent";


    //应用中心：所有应用页面
    //进入所有应用页面
    public static final String ID_ALLAPP_STARTUP = "3JK9M19HB8";
    //点击应用
    public static final String ID_ALLAPP_CLICK = "3JKAHZVPE6";
    //卸载应用统计
    public static final String KEY_ALL_APP_COL_NAME = "columnsname";
    /**
     * Field names attached to uninstall reports from the all-apps page.
     */
    public static final String KEY_ALL_APP_IS_SMART_UNINSTALL = "isuninstalledapp";
    public static final String KEY_ALL_APP_BTN = "btn";


    //我的应用所有应用跳转action统计
    public static final String KEY_TRANSMISSION_UUID = "fromlauncheruuid";
    /**
     * Values mix underscores with run-together words, such as licence_id and fromlauncheruuid.
     * Each must stay exactly as written.
     */
    public static final String KEY_TRANSMISSION_LICENCE_ID = "licence_id";
    public static final String KEY_TRANSMISSION_STATIS_TYPE = "statis_type";
    public static final String KEY_TRANSMISSION_REPORT_STR = "report_str";
    public static final String KEY_TRANSMISSION_VID = "vid";
    public static final String KEY_TRANSMISSION_STATIS_TITLE = "statis_title";

    //我的应用：全局资源统计
    public static final String KEY_APPLICATION_CONTENT_RESOURCEID_NAME = "resourceid";
    /**
     * Field names for global resource reports on the My Apps page.
     */
    public static final String KEY_APPLICATION_CONTENT_RESOURCENAME_NAME = "resourcename";
    public static final String KEY_APPLICATION_CONTENT_TITLE_NAME = "title";
    public static final String KEY_APPLICATION_CONTENT_DOWNLOADERTYPE_NAME = "download_type";
    public static final String KEY_VOD_CP = "vod_cp";

}
