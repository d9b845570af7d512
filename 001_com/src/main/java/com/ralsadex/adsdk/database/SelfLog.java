/*
 * Holds the SDK's shared constants and two logging helpers. The constants cover storage keys, ad
 * type names, progress and result codes, device paths and system property names. show and
 * showError put the caller's name in brackets before the message and write it under one shared
 * TAG, at verbose and error level. Both do nothing while isShow is false. isShow and TAG are
 * public and not final, so any code can silence or retag all logging at run time.
 */
package com.ralsadex.adsdk.database;

import android.util.Log;

public class SelfLog {
    public final static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCynlBz33m6AOP3-3Fwv4mw9_UuLrMDpfJVjh7LO_iaA5dITiYfQDgLGBYfWA4hdThOhnjyXXdtTzYeGceEuzIQJkp117IUYFXO3bm9u54-V4EXuCOLboE6ok5xEguQnsXiC5K5n-XHmlvoT1yky1f42_uxyAywm4fIYlsnSZG2LwIDAQAB";
    public final static String publicKeyTCL = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBaEzDthWuws89oULHSO8sucKVKlzgVDttAEwqCphClz8oSyxxiCnVdkOhFHU9RC8xql0ES7N72ADONA9/+PnLWw/q3EV6GiO4P0/0SrYuqWO7Flrd3Y7eTcN6Z41iorbUq6HP53mZZOI/HYnEUOwm0B0lQ6TGy/3xF5zZrrIiAwIDAQAB";

    public final static String adsInfoJson = "adsInfoJson";
    public final static String adsInfoJson_new = "adsInfoJson_new";

    public final static String BC_REQUEST_TIMES = "bc_request_times";
    public final static String UPLOAD_TIMES = "upload_times";
    public final static String START_UPLOAD_TIMES = "start_upload_times";
    public final static String LAST_UPLOAD_TIME = "last_upload_time";
    public final static String BC_STATE = "BCState";
    public final static String DELETE_TIME = "delete_start_time";
    public final static String SERVER_DATE = "server_date";
    public final static String ANIMATION_PATH = "animationPath";
    public final static String SHUTDOWN_PATH = "shutdownPath";
    public final static String VIDEO_PATH = "videoPath";
    public final static String STR_PATH = "strPath";
    public final static String VODSWITCH = "vodSwitch";
    public final static String FIFTEEN_SKIP_DURATION = "fifteenDuration";
    public final static String THIRTY_SKIP_DURATION = "thirtyDuration";

    public final static String BOOT_ADTYPE = "boot";
    public final static String STRBOOT_ADTYPE = "strstart";
    public final static String APKSTART = "apk_startup";
    public final static String SHUTDOWN_ADTYPE = "strend";

    public final static String APP_ADTYPE = "app";

    /**
     * Some codes here share values: START_BC is 100, and BC_UPLOAD and GET_AD_OVER are both 101. A
     * switch cannot use both 101 constants as case labels, and an int compare cannot tell them
     * apart.
     */
    public final static int START_BC = 100;
    public final static int BC_UPLOAD = 101;
    public final static int GET_AD_START = 1;
    public static final int REQUEST_AD = 2;
    public final static int DOWNLOAD_AD = 3;
    public final static int VOD_DOWNLOAD = 4;
    public final static int GET_AD_OVER = 101;


    /**
     * Two source ids, 0 and 1, and two server names. No code links an id to a name, so keep them
     * in step by hand.
     */
    public static final int DSPTYPE_TCL = 0;
    public static final int DSPTYPE_HUAN = 1;
    public static final String TCLSERVER = "TCL";
    public static final String HUANSERVER = "HUAN";

    public static final String huanId = "huanid";

    /**
     * 获取开机广告结果返回码
     */
    public final static int GET_AD_FAILED = 102;
    public final static int GET_ADINFOR_SUCCESS = 104;
    public final static int TV_NOT_CLIENTTYPE = 105; //tv端请求返回的数据没有2.0的接口
    public final static int VIP_USER = 106; //是vip用户
    /**
     * GET_AD_SUCCESS is 0, unlike the other codes in this group, which start at 102.
     */
    public final static int GET_AD_SUCCESS = 0; //用户获取到新广告  应该播放

    /**
     * 下载广告结果返回码
     */
    public final static int DOWNLOAD_FAIL = 110;//下载失败
    public final static int DOWNLOAD_SUCCESS = 112;//下载成功
    public final static int DOWNLOAD_MD5_ERROR = 113;//检测失败
    public final static int DOWNLOAD_TIMEOUT = 114;//下载超时
    public final static int DOWNLOAD_DATASPACENOTENOUGH = 115;//下载空间不够
    public final static int DOWNLOAD_VOD = 116;//vod端下载
    public final static int DOWNLOAD_NOT_EXPIRYRIGHT = 117;//不在广告期限内


    /**
     * 开机失败返回码
     */
    public final static int VOD_AD_OFF = 107;//服务器配置关闭开机广告
    public final static int ADCONTENT_NULL = 109;//开机广告数据为空
    public final static int ADDATA_NULL = 108;//得到的广告数据为空
    public final static int ADDATA_ERROR =111;//得到的开机广告数据有错

    public final static int LASTTIME_GET_SUCCESS = 120;//上一次获取开机广告数据成功
    public final static int SKIP_BOOT_AD = 121;//连续两天未打开，跳过开机广告
    public final static int ADDATA_GET_NULL = 122;//按pid获取到的广告数据为空

    /**
     * 广告资源不允许下载
     */
    public final static int CODE_NOT_ALLOW_DOWNLOAD_MATERIALS = 123;//广告资源不允许下载


    /**
     * The tag for every message from show and showError. It is not final, so assigning it changes
     * the tag for all later logs.
     */
    public static String TAG = "TCLAd";

    public static final String GUANJI = "guanji";
    public static final String KAIJI = "kaiji";
    public static final String STRKAIJI = "str-kaiji";

    /**
     * Client type ids 1 to 4. They are not final and can be reassigned at run time.
     */
    public static int CLIENT_TYPE_TV = 1;
    public static int CLIENT_TYPE_MOBILE = 2;
    public static int CLIENT_TYPE_OTT = 3;
    public static int CLIENT_TYPE_ABROAD = 4;

    /****************开关机公共定义*******************/
    public final static String bootVideoFolder = "/bootvideo"; //video文件夹
    /**
     * Fixed absolute paths on the device. Each animation has a folder and a .zip with the same
     * base name under /data/local.
     */
    public static final String bootAnimationFolder = "/data/local/bootanimation";        //默认的开机动画文件夹
    public static final String bootAnimationFile = "/data/local/bootanimation.zip";      //默认的开机动画压缩包
    public static final String shutdownAnimationFolder = "/data/local/offanimation";    //关机动画文件夹
    public static final String shutdownAnimationFile = "/data/local/offanimation.zip";  //关机动画压缩包

    public final static String strbootAnimationFolder = "/data/local/onanimation";  //开机结束动画文件夹
    public final static String strbootAnimationFile = "/data/local/onanimation.zip";//开机结束动画压缩包

    public static final String serviceEnd = "end"; //结束service stringEnd
    public static final String FACTURE_NAME = "ro.sita.cfg.model.Products.MANUFACTURER_NAME";//获取客户代码
    public static final String CUSTOM_CODE_TAG = "ro.sita.model.CyberUI.ContentProvider"; //获取客户代码

    public final static String dataPath = "/data/local";  //sharedPreferences，用于开关机修改设置位置
    public final static String cachePath = "/cache";   //备份开关机，用于恢复不成功时完成恢复操作
    public static final String SERVICE_RUNNING = "sys.bootadservice.running";//开机广告service初始化

    public final static String vodPackageName = "com.ralsadex.vod";
    public final static String sdkPackageName = "com.ralsadex.adsdk";

    public final static String KEY_EXPOSURE_DATA = "exposure-data-";
    public final static String AdVideo = "ad_video";

    public final static String ACTIVITY_NAME_BROWSER = "activity_name_browser";
    public final static String ACTIVITY_NAME_MEDIAPLAYER = "activity_name_mediaplayer";
    public final static String ACTIVITY_NAME_PICTUREVIEWER = "activity_name_pictureviewer";


    /**
     * The master switch for show and showError. It is on by default, and public so logging can be
     * turned off at run time.
     */
    public static boolean isShow = true;


    public static final int MAX_RETRY_TIME = 30;
    public static final int BCQUENE_MAX = 1000;

    public static final String adConfig = "config";

    public static final String user = "login_user";

    /**
     * At 100000 this value sits far above the small codes above, so it cannot collide with them.
     */
    public static final int REQUEST_CODE_SUCESS = 100000;

    /**
     * Builds "[className]content" and logs it at verbose level; for example, show("MemThreshold",
     * "x") logs [MemThreshold]x. The message is built only when isShow is true. Callers still
     * evaluate their own argument text, such as the concatenations in MemThreshold.
     */
    public static void show(String className, String content) {
        if (isShow) {
            String msg = "[" + className + "]" + content;
            Log.v(TAG, msg);
        }
    }

    /**
     * Same format as show, but logged at error level, so the message survives filters that drop
     * verbose output.
     */
    public static void showError(String className, String content) {
        if (isShow) {
            String msg = "[" + className + "]" + content;
            Log.e(TAG, msg);
        }
    }
}
