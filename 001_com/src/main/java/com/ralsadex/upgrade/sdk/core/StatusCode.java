/*
 * Defines the status codes passed to query, download and install callbacks, grouped by range: 1 to
 * 5 for service-level failures, the 100s for queries, the 200s for download and the 300s for
 * install. The nested InstallStateInfo holds a separate set of reason codes that travel as the
 * second argument of onInstallChanged. getInfo turns a status into the name of its constant.
 */
package com.ralsadex.upgrade.sdk.core;

public class StatusCode {

    /**
     * 升级服务未初始化
     */
    public static final int UNINITIALIZED = 1;

    /**
     * 认证失败
     */
    public static final int AUTHENTICATION_FAILED = 2;

    /**
     * 请求参数错误
     */
    public static final int ILLEGAL_REQUEST_PARAM = 3;

    /**
     * 升级服务异常或不可用
     */
    public static final int SERVICE_UNAVAILABLE = 4;
    /**
     * 升级服务自身正在升级
     */
    public static final int SELF_UPDATING = 5;

    /**
     * 查询成功
     */
    public static final int QUERY_SUCCESS = 100;

    /**
     * 查询失败
     */
    public static final int QUERY_FAILURE = 101;

    /**
     * 查询无结果
     */
    public static final int QUERY_NO_RESULT = 102;

    /**
     * 准备下载
     */
    public static final int READY_TO_DOWNLOAD = 200;

    /**
     * 正在下载
     */
    public static final int DOWNLOADING = 201;

    /**
     * 下载失败
     */
    public static final int DOWNLOAD_ERROR = 202;

    /**
     * 下载完成
     */
    public static final int DOWNLOAD_FINISH = 203;

    /**
     * This has no description here; it sits in the download range, and getInfo gives it a name.
     */
    public static final int COMBINING = 204;

    /**
     * 准备安装
     */
    public static final int READY_TO_INSTALL = 300;

    /**
     * 正在安装
     */
    public static final int INSTALLING = 301;

    /**
     * 安装成功
     */
    public static final int INSTALL_SUCCESS = 302;

    /**
     * 安装失败
     */
    public static final int INSTALL_FAILURE = 303;


    /**
     * Returns the constant's name only for the codes listed in the switch. Codes 1, 2, 4 and 5 and
     * any unknown code give null: getInfo(203) returns DOWNLOAD_FINISH, but getInfo(4) returns
     * null, so callers must handle null before using the text.
     */
    public static String getInfo(int code) {
        String codeInfo = null;
        switch (code) {
            case QUERY_SUCCESS:
                codeInfo = "QUERY_SUCCESS";
                break;
            case QUERY_FAILURE:
                codeInfo = "QUERY_FAILURE";
                break;
            // ILLEGAL_REQUEST_PARAM is the only code below 100 that gets a name.
            case ILLEGAL_REQUEST_PARAM:
                codeInfo = "ILLEGAL_REQUEST_PARAM";
                break;
            case QUERY_NO_RESULT:
                codeInfo = "QUERY_NO_RESULT";
                break;
            case READY_TO_DOWNLOAD:
                codeInfo = "READY_TO_DOWNLOAD";
                break;
            case DOWNLOADING:
                codeInfo = "DOWNLOADING";
                break;
            case DOWNLOAD_ERROR:
                codeInfo = "DOWNLOAD_ERROR";
                break;
            case DOWNLOAD_FINISH:
                codeInfo = "DOWNLOAD_FINISH";
                break;
            case COMBINING:
                codeInfo = "COMBINING";
                break;
            case READY_TO_INSTALL:
                codeInfo = "READY_TO_INSTALL";
                break;
            case INSTALLING:
                codeInfo = "INSTALLING";
                break;
            case INSTALL_SUCCESS:
                codeInfo = "INSTALL_SUCCESS";
                break;
            case INSTALL_FAILURE:
                codeInfo = "INSTALL_FAILURE";
                break;
        }
        return codeInfo;
    }

    /**
     * Reason codes for onInstallChanged, numbered apart from the outer status codes: here
     * INSTALL_SUCCESS is 4, while the outer one is 302, so values from the two sets must not be
     * compared with each other. The two negative values are labelled as SDK-side failures.
     * AppUpgradeApiImpl sends INSTALL_FAILED as the reason for every service or initialisation
     * failure.
     */
    public static class InstallStateInfo {
        /**
         * 卸载成功
         */
        public static final int UNINSTALL_SUCCESS = 1;
        /**
         * 卸载失败，本地未安装包
         */
        public static final int UNINSTALL_NOT_EXIST = 2;
        /**
         * 卸载失败
         */
        public static final int UNINSTALL_FAILED = 3;
        /**
         * 安装成功
         */
        public static final int INSTALL_SUCCESS = 4;
        /**
         * 安装失败，已经是最新版本了
         */
        public static final int INSTALL_EXIST = 5;
        /**
         * 因为其他未知原因安装失败
         */
        public static final int INSTALL_FAILED = 6;
        /**
         * 安装失败，参数错误
         */
        public static final int INSTALL_FAILED_PARAM = 7;
        /**
         * 安装失败，磁盘空间不足
         */
        public static final int INSTALL_FAILED_SPACE = 8;
        /**
         * 安装失败，次数达到上限
         */
        public static final int INSTALL_FAILED_LOAD_TIMES = 9;
        /**
         * 安装失败，签名不一致
         */
        public static final int INSTALL_FAILED_SIGN = 10;
        /**
         * 安装失败，更新模式不支持
         */
        public static final int INSTALL_FAILED_UPDATE_MODE = 11;
        /**
         * 安装失败，非法使用时间
         */
        public static final int INSTALL_FAILED_TIMING = 12;
        /**
         * 安装失败，安装包解析失败
         */
        public static final int INSTALL_FAILED_FILE = 13;
        /**
         * 安装失败，合包失败
         */
        public static final int INSTALL_FAILED_COMBINE = 14;
        /**
         * 安装失败，启动次数不足
         */
        public static final int INSTALL_FAILED_BOOT = 15;
        /**
         * 安装失败，安装次数已经达到上限
         */
        public static final int INSTALL_FAILED_INSTALL_COUNT = 16;
        /**
         * 升级SDK，传入参数错误
         */
        public static final int INSTALL_FAILED_SDK_PARAM = -1;
        /**
         * 升级SDK，没有安装权限
         */
        public static final int INSTALL_FAILED_SDK_PERMISSION = -2;


    }

}
