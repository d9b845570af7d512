/*
 * Integer codes for an app's download and install state. Codes 0 to 11 run in sequence, and the
 * not-downloaded state stands apart at 10000.
 */
package com.ralsadex.appmarket2.thirdParty;

public class DownStatusConst {
    /**
     * 正在下载
     */
    public static final int APPINFO_STATUS_DOWNLOADING = 0;
    /**
     * 还未安装
     */
    public static final int APPINFO_STATUS_NOT_INSTALL = 1;
    /**
     * 正在安装
     */
    public static final int APPINFO_STAUTS_INSTALLING = 2;
    /**
     * 已经安装
     */
    public static final int APPINFO_STATUS_INSTALLED = 3;
    /**
     * 等待安装(下载完毕)
     */
    public static final int APPINFO_STATUS_WAIT_INSTALL = 4;
    /**
     * 下载已暂停(下载中暂停)
     */
    public static final int APPINFO_STATUS_DOWNLOAD_PAUSE = 5;
    /**
     * 下载失败
     */
    public static final int APPINFO_STATUS_DOWNLOAD_FAIL = 6;
    /**
     * 安装失败
     */
    public static final int APPINFO_STATUS_INSTALL_FAIL = 7;
    /**
     * 等待下载
     */
    public static final int APPINFO_STATUS_WAIT_DOWNLOAD = 8;
    /**
     * 网络问题导致的暂停
     */
    public static final int APPINFO_STATUS_DOWNLOAD_NETERROR_PAUSE = 9;
    /**
     * 文件已存在
     */
    public static final int APPINFO_STATUS_FILE_EXIST = 10;

    /**
     * 下载信息不正确
     */
    public static final int APPINFO_STATUS_DOWNLOAD_ERROR = 11;

    /**
     * Sits outside the 0 to 11 run, so it cannot clash with codes added at 12 or later.
     */
    public static final int APPINFO_STATUS_NOT_DOWNLOAD = 10000;
}
