/*
 * Key names and fixed identifiers used when building download and install report entries, with a
 * second group for a target app's package, version and popup type.
 */
package com.ralsadex.cyberui.bean;

public class DownloadReportConst {
    public static final String KEY_HAS_SOURCE = "hassource";
    /**
     * KEY_ID is written under the key type, not id.
     */
    public static final String KEY_ID = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CLICK_TIME = "clicktime";
    public static final String KEY_APP_SOURCE = "appsource";
    public static final String KEY_APPPACKAGENAME = "apppackagename";
    public static final String KEY_INSTALL_TIME = "installtime";
    /**
     * Both third-app constants hold version keys: the name constant maps to thirdappversion and
     * the version constant to thirdappvercode.
     */
    public static final String KEY_THIRD_APP_NAME = "thirdappversion";
    public static final String KEY_THIRD_APP_VERSOION = "thirdappvercode";
    public static final String KEY_TRANSMISSION_UUID = "fromlauncheruuid";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_DOWNLOAD_TYPE = "downloadType";
    public static final String KEY_CID = "cid";
    public static final String ID_DOWNLOADWINDOW = "3F3EF78703";
    public static final String APP_SMART_UNINSTALL_INSTALL = "3B1F51E1F7";

    //app target、version info

    public static final String KEY_TARGET_ACTION = "action";

    public static final String KEY_TARGET_PACKAGE_NAME = "targetpackagename";
    public static final String KEY_TARGET_VERSION_NAME = "targetversionname";
    public static final String KEY_POPUP_TYPE = "popuptype";
    public static final String KEY_TARGET_VERSION_CODE = "targetversioncode";

}
