/*
 * Shared constants for app upgrade and download handling: upgrade levels, the channel a download
 * goes through, download status codes, platform names and failure reason strings.
 */
package com.ralsadex.cyberui.bean;

public class AppManagerDataConst {
    public static final String TAG = "Launcher_";
    /**
     * Upgrade levels rise from none (0) through choice (1) to enforced (2).
     */
    public static final int UPGRADE_NO = 0;
    public static final int UPGRADE_CHOICE = 1;
    public static final int UPGRADE_ENFORCE = 2;
    public static final int DOWNLOAD_TYPE_BY_START_TCL_APPSTORE = 1;
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_TCL_APPSTORE = 2;
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_T2_STORE = 3;
    public static final int DOWNLOAD_TYPE_BY_SELF_RESOURCE_FROM_UPGRADE = 4;
    /**
     * -1 marks that no download type has been set yet, apart from the channel values 1 to 4.
     */
    public static final int DOWNLOAD_TYPE_BY_INIT = -1;
    /**
     * Status codes are strings, not ints, so compare them with equals; their numbers do not follow
     * the download's course, as start is 6 while show is 1.
     */
    public static final String TYPE_DOWNLOAD_SHOW = "1";
    public static final String TYPE_DOWNLOAD_FINISH = "2";
    public static final String TYPE_DOWNLOAD_INSTALLED = "3";
    public static final String TYPE_DOWNLOAD_CANCEL = "4";
    public static final String TYPE_DOWNLOAD_FAILED = "5";
    public static final String TYPE_DOWNLOAD_START = "6";
    public static final String TYPE_DOWNLOAD_PLATFORM_APP_STORE = "AppStore";
    public static final String TYPE_DOWNLOAD_PLATFORM_UPGRADE = "upgrade";
    public static final String TYPE_DOWNLOAD_PLATFORM_JUMP_APP_STORE = "JumpAppStore";
    public static final String TYPE_DOWNLOAD_PLATFORM_T2 = "T2";
    /**
     * Unlike the status codes above, this one is a negative number written as a string.
     */
    public static final String TYPE_DOWNLOAD_JUMP_APP_STORE = "-1000";

    public static final String ERROR_REASON_NETWORK = "net exception";
    public static final String ERROR_REASON_DATA_SPACE_ERROR = "data_space_insufficient";
    public static final String ERROR_REASON_DATA_SPACE = "data_space_unenough";
    public static final String ERROR_REASON_DATA_KILLED = "data_space_killed";
    public static final String ERROR_REASON_APP_SIGNATURE_ERROR = "app_signature_error";
    public static final String ERROR_REASON_APP_NOT_FOUND_IN_SERVER = "app_not_found_in_server";
    public static final String ERROR_REASON_JUMP_STORE = "jump_store";

}
