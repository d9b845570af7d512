/*
 * Gathers the launcher's shared constants in one holder: broadcast actions, system property keys,
 * preference names, layout sizes, mode and tab names, server hosts, and small nested groups of
 * related values. Only a few members hold logic. getSourcePackageName picks the source-manager
 * package once and caches it. LocalRes.init derives the app's data directories from a Context and
 * builds every endpoint in ServerUrl from system properties, falling back to the built-in hosts
 * when a property is empty. UpdateGETURL and modifyAPI_ROOT rebuild the root-derived URLs.
 * ServerUrl and the LocalRes directories are mutable statics that stay empty or null until init
 * runs, so init must run before any path getter or URL field is read.
 */
package com.ralsadex.cyberui.middleware.base.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.helper.MsgHelper;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.tv.PreResourceListBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 存放系统中用到的常量
 *
 */

@SuppressLint("SdCardPath")
public class Const {

    /**
     * Intent action strings are matched exactly, so receivers must use these constants as written;
     * the line below and the TROM_ variant give two resume-completed action names under different
     * prefixes.
     */
    public static final String ACTION_STR_RESUME_COMPLETED = "android.intent.action.STR_RESUME_COMPLETED";
    public static final String ACTION_STR_SCREEN_ON = "android.intent.action.SCREEN_ON";
    public static final String ACTION_STR_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    public static final String TROM_ACTION_STR_RESUME_COMPLETED = "tcl.sys.intent.action.STR_RESUME_COMPLETED";
    public static final String ACTION_USER_LOGOUT = "com.ralsadex.usercenter.userlogout.Action";
    public static final String ACTION_YANSHITIXI_SHOWMODE = "com.ralsadex.cyberui.tabpagestate";

    public static final String ACTION_CORRECT_TIME = "com.ralsadex.cyber.CORRECT_TIME";
    public static final String NOTIFY_MAIN_ONRESUME = "com.ralsadex.cyberui.main_onresume";
    public static final String ACTION_CHANGEMODEL_OVER = "com.ralsadex.cyberui.changemodel";
    public static final String ACTION_MAINACTIVITY_RESUME = "ACTION_MAINACTIVITY_RESUME";
    public static final String DEVICE_LOGIN_SUCCESS_ACTION = "android.intent.action.deviceloginsuccess";
    public static final String DOMAIN_ADDRESS_UPDATE = "androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE";

    public static final String TEMPLATE_UPDATE_ACTION = "com.ralsadex.cyberui.Template_Update";

    public static final String MSG_APP_INSTALL = "com.android.packageinstaller.PackageInstall";
    /**
     * SUCESSFUL and INSTALL_SUCCESSFUL hold the same text, so a result string compared against
     * either constant gives the same outcome.
     */
    public static final String SUCESSFUL = "sucessful";// 应用安装更新成功
    public static final String INSTALL_SUCCESSFUL = "sucessful";// 应用成功更新安装
    public static final String INSTALL_OUT_SPACE = "out space";// 应用安装空间不足

    /**
     * Has the same value as ResultCode.CODE_SUCCESS (1000), so a response code can be checked
     * against either constant.
     */
    public static final int NET_REQUEST_SUCCESS = 1000;

    public static final String TEMPLATE_INFO = "template_info";

    /**
     * Page size for theme lists: six themes fit on each page.
     */
    public static final int THEME_SUM_PER_PAGE = 6;

    public static final String CYBER_UI_REFRESH = "CyberUIRefresh";

    public static final String PRETEMPLATE_PACAKGE_TWOPLUSN = "twoplusn";
    public static final String PRETEMPLATE_PACAKGE_ZING = "zing";
    public static final String PRETEMPLATE_PACAKGE_TENTCENT = "tencent";

    public static final String PLUGIN_INIT_DEBUG = "debug";
    public static final String PLUGIN_INIT_RELEASE = "release";
    public static final String PLUGIN_RELEASE_APPID = "YOUR_PLUGIN_APP_ID";

    /**
     * System property key; like the other persist.* keys in this class, Android keeps its value
     * across reboots.
     */
    public static final String PRESIST_BIREPROT_ADDRESS = "persist.sys.cyberui.BIreport";


    /**
     * 孩子模式的service
     */
    public static final String SERVICE_CYBER_SERVICE_NAME = "com.ralsadex.cyberui.data.manager.CyberService";
    /**
     * ======================send broadcast name==========================
     */
    public static final String FROM_PARAMS = "fromparams";
    /**
     * Keys for intent extras. Sender and receiver must both use these constants for the extras to
     * match.
     */
    public static final String FROM_UUID = "fromuuid";
    public static final String BOOT_APP_MODE = "boot_app_mode";
    public static final String BOOT_APP_COMPONENTNAME = "boot_app_componentname";
    public static final String BOOT_MODE_LAUNCHER = "boot_launcher";
    /**
     * Written in the flattened package/.Class form that ComponentName.unflattenFromString parses;
     * the leading dot is resolved against the package name.
     */
    public static final String BOOT_COMPONENTNAME_LAUNCHER = "com.ralsadex.cyberui/.MainActivity";
    public static final String APPUPGRADE = "persist.sys.appupgrade";
    public static final String CYBERUI_DISKCACHE_SIZE = "persist.sys.cyberui.cachesize";
    /**
     * Not final, so it can be reassigned at runtime. Q_UA and Q_UA_DECODE are separate literals
     * that no code here keeps in step, so an edit to one must be copied by hand into the other.
     */
    public static String Q_UA = "PT%3DTCL%26QV%3D1%26PR%3DLAUNCHER%26CHID%3D10035%26RL%3D1920*1008%26VN%3D1.1.0%26VN_CODE%3D121%26SV%3D4.4.2%26DV%3DK1%26VN_BUILD%3D0%26MD%3DK1%26BD%3D";
    public static String Q_UA_DECODE = "PT=TCL&QV=1&PR=LAUNCHER&CHID=10035&RL=1920*1008&VN=1.1.0&VN_CODE=121&SV=4.4.2&DV=K1&VN_BUILD=0&MD=K1&BD=&";
    public static final String BOOT_TO_UI = "persist.sys.sbootoui";
    public static final String BOOT_TO_UI_OPEN = "true";
    public static final String BOOT_TO_UI_CLOSE = "";
    public static final String SELF_BOOT_TO_UI_OPEN = "on";
    public static final String SELF_BOOT_TO_UI_CLOSE = "off";
    public static final String SELF_BOOT_TO_UI_DEFAULT = "default";
    /**
     * Property that takes the SELF_BOOT_TO_UI_OPEN, _CLOSE or _DEFAULT values ("on", "off",
     * "default"); BOOT_TO_UI above uses its own pair of values instead.
     */
    public static final String SELF_BOOT_TO_UI = "persist.sys.cyberui.boottoui";
    /**
     * Keys that start with sys. rather than persist. are not kept across a reboot, so flags such
     * as this one reset on every boot.
     */
    public static final String CYBERUI_POWER_START = "sys.cyberui.powerstart";

    /**
     * Mode names as plain strings; they differ from the TabName values ("childmode" against
     * "child"), so each comparison must use the set its own data uses.
     */
    public static final String CHILDMODEL = "childmode";

    public static final String MINIMODEL = "minimode";

    public static final String NORMALMODEL = "normalmode";

    public static final String MUSIC_MODE = "musicmode";

    public static final String IS_HAS_MUSIC_MODE = "persist.sys.cyberui.music";

    /**
     * Holds a path relative to LocalRes.DIR; LocalRes.init appends it to build DIR_TEMPLATE.
     */
    public static final String CURR_TEMPLATE_PATH = "persist.sys.cyberui.curr_path";

    public static final String IS_NEED_STARTSCREENSAVER = "sys.cyberui.startscreensaver";

    public static final String IS_NEED_UPDATE = "sys.cyberui.is_need_update";
    /**
     * 小编推荐模版创建状态标志
     */
    public static final String IS_CREATE_UPDATETP = "sys.cyberui.is_create_updatetp";
    /**
     * 系统更新包创建状态标志
     */
    public static final String IS_CREATE_UPDATEPKG = "sys.cyberui.is_create_updatepkg";


    public static final String IS_REBOOT_UPDATEDOMAIN = "sys.cyberui.reboot";

    /**
     * 孩子模式和默认模式标志
     */
    public static final String IS_HAS_CHILDMODE = "persist.sys.cyberui.child";

    /**
     * 大屏迷你模式
     */
    public static final String IS_HAS_MINIMODE = "persist.sys.cyberui.mini";

    /**
     * TabMode （精简模式）
     */
    public static final String TABMODE = "persist.sys.cyberui.tabmode";

    /**
     * 智能排序标志位
     */
    public static final String SUBSCRIBE_INTELLECT_SORT = "persist.subscribe.intellect.sort";
    /**
     * Second key for the same smart-sort flag, kept apart from SUBSCRIBE_INTELLECT_SORT, so code
     * reading one does not see the other.
     */
    public static final String SUBSCRIBE_INTELLECT_SORT_SHORT = "persist.cyberui.intellect.sort";

    /**
     * 第三方自由添加
     */
    public static final String SOUNDBOX_ACTION = "com.ralsadex.walleve.soundbox.action";
    public static final String SOUNDBOX_EXIT_ACTION = "com.ralsadex.walleve.a200.soundbox.exit";

    //------------------------USER_CENTER------------------------------------------
    public static final String USER_CENTER_PACKAGE = "com.ralsadex.usercenter";

    /**
     * 首次进入模板界面
     */
    public static final String IS_TVWEISHI_INIT = "persist.tcl.tvweishi.lockview";

    public static final String TVWEISHI_ACTION = "com.ralsadex.tvweishi.intent.action.lockview";


    /**
     * Kinds of app-list change, numbered 1 to 5 in this order: init, sort, add, remove, modify.
     */
    public static final int APP_CHANGE_INIT = 1;

    public static final int APP_CHANGE_SORT = 2;

    public static final int APP_CHANGE_ADD = 3;

    public static final int APP_CHANGE_REMOVE = 4;

    public static final int APP_CHANGE_MODIFY = 5;

    /**
     * 大屏迷你模式，解析标识
     */
    public static final String STRING_PACKAGE_NAME = "packagename";

    //------------------------TGuard--------------------------------------------
    public static final String TGUARD_PACKAGE_NAME = "com.ralsadex.guard";
    public static final String TGUARD_LOCK_ACTION = "com.ralsadex.guard.intent.action.ChildrenAidlService";


    //T助手
    public static final String KEY_FOREGROUND_PACKAGE = "persist.sys.foregroundapp";
    public static final String WALLEVE_HANDFREE = "persist.walleve.handfree";

    /**
     * String values, because system properties are read and written as strings.
     */
    public static final String HANDFREE_OPEN = "1";
    public static final String HANDFREE_CLOSE = "0";

    //以下几个值是屏幕宽高中最大与最小值的比值(新UI 和 原UI的布局放大比值)
    public static final float IMAGE_SCALE = 1f;
    /**
     * Layout scale for the new UI against the original one, which uses IMAGE_SCALE 1.
     */
    public static final float NEWUI_SCALE = 1.14f;
    /**
     * Written with 9f so the division is done in float: 16 / 9f is about 1.778, while 16 / 9 would
     * be the int 1.
     */
    public static final float RATIO_MAX = 16 / 9f;


    public static final String OLD_SOURCE_MANAGER = "com.ralsadex.sourcemananger";
    public static final String NEW_SOURCE_MANAGER = "com.ralsadex.settings";

    /**
     * Starts as null and is filled on the first getSourcePackageName call. It is public and not
     * final, so setting it by hand skips the install check.
     */
    public static String SOURCE_MANAGER_PACKAGE = null;

    /**
     * Returns the cached package name if one is set. Otherwise it prefers the old source manager
     * when that package is installed and falls back to the new one. The result is never empty,
     * because both branches assign a non-empty constant.
     */
    public static String getSourcePackageName() {
        if (TextUtils.isEmpty(SOURCE_MANAGER_PACKAGE)) {
            // Needs ContextUtil to already hold a Context; the install check is run only while the
            // cache is empty.
            if (isAppInstalled(ContextUtil.getContext(), OLD_SOURCE_MANAGER)) {
                SOURCE_MANAGER_PACKAGE = OLD_SOURCE_MANAGER;
            } else {
                SOURCE_MANAGER_PACKAGE = NEW_SOURCE_MANAGER;
            }
        }
        return SOURCE_MANAGER_PACKAGE;
    }

    /**
     * Reports whether the PackageManager knows packagename. It asks for its PackageInfo with flags
     * 0 and treats NameNotFoundException as "not installed". Any other exception from
     * getPackageInfo is not caught and reaches the caller.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("Const", "isAppInstalled " + packagename + " NameNotFoundException");
            // Clearing the local on the exception path lets the single null test below decide both
            // outcomes.
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;

        } else {
            return true;
        }
    }


    //----------------------------------图片缓存容量-----------------------------------------------------

    //存在在builde.prop 中
    public static final String DEDAULT_IMAGE_CACHE_SIZE_STR = "524288000";
    /**
     * Byte counts stored as strings for property values: 209715200 is 200 * 1024 * 1024 and
     * 157286400 is 150 * 1024 * 1024, matching the long fields below; the default of 524288000 is
     * 500 * 1024 * 1024.
     */
    public static final String IMAGE_CACHE_SIZE_200_STR = "209715200";
    public static final String IMAGE_CACHE_SIZE_150_STR = "157286400";

    //超过此容量开始清理
    public static final int DEDAULT_IMAGE_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * Not final, so the upper size limit can be changed at runtime. The product is worked out in
     * int arithmetic (209,715,200) and then widened to long.
     */
    public static long IMAGE_CACHR_MAXSIZE = 200 * 1024 * 1024;

    /**
     * 150 * 1024 * 1024 = 157,286,400 bytes; it is mutable like the limit above.
     */
    public static long IMAGE_EXCEED_MAXSIZE = 150 * 1024 * 1024;
    //------------------------------------固件下载超时 ----------------------------------
    public static final int HTTP_TIMEOUT = 30 * 1000;


    //------------------------------------UI---------------------------------------------

    public static final int RADIUS_APP = 24;
    //----------------------------------------------------------------------------------
    public static final String SP_NAME_STATUS = "ml_status";
    public static final String SP_KEY_STATUS_LICENCE = "licence";

    /**
     * Fixed absolute path, not built from LocalRes.DIR, so it does not follow the Context-derived
     * data directory.
     */
    public static final String ERR_MESSAGE_FILE = "/data/data/com.ralsadex.cyberui/err_msg.txt";


    public static final String IS_NEED_LOADHISTAB = "sys.cyberui.isloadhistab";


    /**
     * Equals Build.VERSION_CODES.LOLLIPOP (API level 21) and can be compared with
     * Build.VERSION.SDK_INT.
     */
    public static final int VERSION_CODES_LOLLIPOP = 21;

    //=======================DeviceLockActivit 绘制w Cavans 比例因子======================================
    public static final float SEARCH_BLOCK_HEIGHT_OFFSET_FACTOR = 2.48f;

    /**
     * Subject image size in pixels, 248 wide by 332 high.
     */
    public static final int WIDTH_SUBJECT_IMG = 248; // 专题资源图片尺寸
    public static final int HEIGHT_SUBJECT_IMG = 332;

    public static final String BEGIN = "begin";
    public static final String ERROR = "error";
    //=======================subjectView重复单元块参数======================
    public static final int FEED_BLOCK_HEIGHT = 702; //重复单元的高度
    public static final int FEED_BLOCK_MARGIN = 40; //重复边距


    //=======================ImmersionBlock======================
    public static final int ImmersionBlock_WIDTH_BLOCK = 1920;//长视频块的长度
    /**
     * The normal and VIP immersion block heights are both 740, so swapping one for the other does
     * not change the layout.
     */
    public static final int ImmersionBlock_HEIGHT_BLOCK_NORMAL = 740;   //长视频块的高度，数据有缺省值的高度
    public static final int ImmersionBlock_HEIGHT_BLOCK_VIP = 740;   //长视频块的高度，数据有缺省值的高度

    //=======================PreferenceUtils======================
    public static final String SP_CONFIGURE = "conf";

    public static final String SP_THEME_NEEDSHOWDIALOG = "theme_needshow_dialog";

    public static final String SP_AUTOAPPKY = "auto_applyed";

    //=======================配置服务器地址======================
    public static final String SP_CONFIGURE_ADDRES = "persist.sys.cyberui.serverurl";
    /**
     * When set, LocalRes.init builds API_ROOT from this value as written and adds no scheme, so
     * the value must carry its own scheme.
     */
    public static final String CONFIGURE_DOMAIN_ADDRESS = "persist.sys.cyberui.nanxin.url";
    public static final String ENCRYPT_CONFIGURE_DOMAIN_ADDRESS = "persist.sys.cyberui.encrypt.url";
    public static final String SP_CONFIGURE_DNUM = "persist.sys.cyberui.dnum";
    public static final String SP_CONFIGURE_CLIENTTYPE = "persist.sys.cyberui.clienttype";
    public static final String BIGVIP_SERVICE_ADDRESS_KEY = "persist.sys.cyberui.bigvip.add";
    /**
     * Default hosts, used when the matching property is empty; the init methods put the scheme in
     * front themselves.
     */
    public static final String BIGVIP_SERVICE_ADDRESS = "vip.service.example";
    public static final String NANXIN_DOMAIN_ADDRESS = "http://launcher.partner.example";
    public static final String NANXIN_DOMAIN_ADDRESS_KEY = "partner.example";
    public static final String ENCRYPT_DOMAIN_ADDRESS = "https://encrypt.service.example";

    //new api
    public static final String SP_CONFIGURE_ADDRES_NEW = "persist.url.cyberui";

    //=======================下载窗================================
    public static final String DOWNLOADWINDOW_T2_STORE_SERVICE_HOST_KEY = "persist.sys.cyberui.dw_t2";
    public static final String FULL_MEMBER_SERVICE_ADDRESS_KEY = "persist.sys.cyberui.membercard";
    public static final String FULL_MEMBER_SERVICE_ADDRESS = "member.service.example";
    public static final String FULL_MEMBER_TEST_SERVICE_ADDRESS = "member-test.service.example";
    public static final String T2_STORE_ADDRESS = "store.service.example";

    //================================updatelogo ===================================
    public static final String UPGRADE_FLAG = "1";
    /**
     * Property key with its two expected values, "-1" and "0", defined below.
     */
    public static final String IS_SUPPORT_SLIENTUPDATA = "persist.tcl.silent.donotused";
    public static final String SUPPORT_SLIENTUPDATA = "-1";
    public static final String NOT_SUPPORT_SLIENTUPDATA = "0";
    public static final String CONF_LAST_UPDATA_SUCCESS = "lastUpdataSuccess";
    public static final String CONF_TIMES_NOTUPDATA = "timesNotUpdata";
    public static final String IS_UPDATE_TOAST = "isUpdateToast";
    /**
     * Limit used with CONF_TIMES_NOTUPDATA; the toast counter is compared against 3.
     */
    public static final int TIMES_MAX_NOTUPDATA = 3;      //强制更新每次增加新UI的toast提示次数

    //================MsgHelper transer Message=============================
    public static final String isNeedToShowInstallDialog = "isNeedToShowInstallDialog";

    /**
     * Tags for MsgHelper messages; sender and listener must use the same tag string.
     */
    public static final String tag_time = "cyber.time";
    public static final String tag_fresh = "cyber.fresh";
    public static final String tag_i18n = "cyber.i18n";
    public static final String tag_drag = "cyber.drag";
    public static final String tag_key = "cyber.keyevent";
    public static final String tag_focus = "cyber.focus";
    public static final String tag_scroll = "cyber.scroll";
    public static final String TAG_VIEWPAGER = "cyber.pager";


    //===============illegal variant for AI speech =========================
    public static String[] mAIchanged = {"变", "变变变", "变一变", "变一下", "换内容", "换一批", "换一个", "换一下", "换一换", "换换换"};

    /**
     * Vertical offsets in pixels; NO_TAB_TRANSLATIONY is worked out once as (int) (240 * 0.6f) =
     * 144.
     */
    public static class FragmentConst {
        public static final int TRANSLATIONY = 240;//当RecyclerView被系统电视化后需要向下移动的距离
        public static final int SECOND_TRANSLATIONY = 320;
        public static final int NO_TAB_TRANSLATIONY = (int) (TRANSLATIONY * 0.6f);
    }

    /**
     * An inner class, but its compile-time constants can still be read as
     * Const.ResultCode.CODE_SUCCESS without an outer instance.
     */
    public class ResultCode {

        public static final int CODE_SUCCESS = 1000; // 请求成功

        public static final int CODE_ERR_PARAM = 1001; // 参数错误

        public static final int CODE_ERR_SERVER = 1002; // 数据库或其他服务端错误
    }

    //tag_app
    public static final String tag_app = "cyber.apps";

    /**
     * Tab and mode identifiers. T_HELPER has the same value as BeiDouConst.T_HELPER_KEY
     * ("t-help"), so either constant matches the same tab.
     */
    public static class TabName {

        public static final String CHILD = "child";
        public static final String MINI = "mini";
        public static final String EXIT_MODE = "exit_mode";
        public static final String WORK_MODE = "work_mode";
        public static final String MUSIC = "music_mode";
        public static final String GAMESPACE = "game_mode";
        // 精简模式，传入""
        public static final String STANDARD_MODE = "";
        public static final String T_HELPER = "t-help";
        public static final String MODE_KEY = "cyberui_tabMode";
        public static final String NORMAL = "normal";

        public static final String TV = "电视";
        public static final String MUSIC_SECOND = "音乐";
        public static final String FAI = "FAI";

        public static final String GAME = "游戏";
        public static final String CHILD_SECOND = "少儿";
        public static final String MINI_SECOND = "长辈专区";
        public static final String APP = "应用";
        public static final String JingDong = "jd";
    }

    /**
     * BeiDou launcher settings. isBoot is the only mutable member: a shared flag that starts false
     * and can be changed from anywhere.
     */
    public static class BeiDouConst {
        public static final String SYS_BEI_DOU = "beidou";
        public static final String IS_FIRST_IN_9653_LAUNCHER = "isFirstInLauncher";
        public static final String CURRENT_SYS_NAME = "currentSysName";

        public static boolean isBoot;
        public static final String T_HELPER_PACKAGE_NAME = "com.ralsadex.showmode";
        public static final String T_HELPER_KEY = "t-help";
        public static final String DEFAULT_LAUNCHER_TYPE_STANDARD = "standard";
        public static final String DEFAULT_LAUNCHER_TYPE_VENUS = "venus";
        public static final String DEFAULT_LAUNCHER_TYPE_BEIDOU = "beidou";
        public static final String KEY_GLOBAL_MODE = "launcher_mode_change";
        public static final String KEY_USER_SCENES_ANIM = "user_scnes_anim";

        public static final String KEY_DEFAULT_LAUNCHER_TYPE = "feature_default_launcher_type";

        /**
         * Numeric launcher mode types 0, 1 and 2; they sit next to the string launcher types
         * above, but no code here maps one set to the other.
         */
        public static final int TYPE_MODE_CYBERUI = 0;
        public static final int TYPE_MODE_VENUS = 1;
        public static final int TYPE_MODE_BEIDOU = 2;

        public static final String ACTION_MINI_BOOT = " com.ralsadex.mllauncher.boot";

    }

    /**
     * 各服务的域名
     */
    public class HttpDnsHost {
        /**
         * 专题内容地址
         */
        public static final String TOPIC_HOST = "topic.service.example";
        /**
         * T栏目服务器地址
         */
        public static final String COLUMN_HOST = "column.service.example";
        /**
         * 主服务器
         */
        public static final String LAUNCHER_HOST = "main.service.example";
        /**
         * 图片服务器
         */
        public static final String IMAGE_HOST = "image.service.example";

        public static final String VOD_HOST = "vod.service.example";
    }

    /**
     * 本地数据存储
     *
     */
    public static class LocalRes {
        public static final String FILE_BLACKLIST = "black_list.json";
        public static final String FILE_CONFIG = "configbean.json";
        public static final String FILE_TABWALLPAPER = "tabwallpaper.json";
        public static final String FILE_BULLY_SCREEN_AD = "bully_screen_ad.json";
        public static final String FILE_DEVICE_INFO = "device_info.json";

        private static String TAG = "LocalJson";
        /* 本地的各种资源文件：主要包含：json、video、subject html*/
        public static String DIR;
        public static String DIR_JSON;
        public static String DIR_GUIDE_IMG;
        public static String DIR_SUBJECT;
        public static String DIR_TEMPLATE;
        public static String DIR_AD;

        public static final String FILE_CONTENT = "content.json";
        public static final String FILE_LAYOUT = "layout.json";
        public static final String ASSET_FOLDER_JSON = "json/";
        public static final String INTELLECT_PLAY_CONFIG = "intellect_play_config.json";

        public static final String LANGUAGE_ZIP_FILE = "/language.zip";

        public static final String FILE_THEMES_ONE = "themes_111.json";

        public static final String FILE_THEMES = "themes.json";

        public static final String FILE_WICKET = "wicket.json";

        /**
         * Public and not final, so the system blacklist locations can be replaced at runtime.
         */
        public static String DEFAULT_BLACKLIST_FILE = "/system/etc/black_list.json";
        public static String DEFAULT_BLACKLIST_FILE_DIR = "/system/etc/";
        public static String TCL_CONFIG_BLACKLIST_FILE_DIR = "/tclconfig/black_list/";
        /**
         * Set only by init, and reset to false at the start of that check on each call.
         */
        private static boolean useNanXinDoMain;

        /**
         * Creates the template1, template2 and json folders under DIR when they are missing. DIR
         * and DIR_JSON must already be assigned, so init calls this after it sets the paths.
         * mkdirs also creates missing parents, and its boolean result is not checked.
         */
        private static void createResourcePath(Context context) {
            File dir;
            //create /data/data/xxx/template1/ if unexist
            dir = new File(DIR + "template1");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //create /data/data/xxx/template2/ if unexist
            dir = new File(DIR + "template2");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //create /data/data/xxx/json/ if unexist
            dir = new File(DIR_JSON);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        /**
         * Must run before the URLs or paths are read. Order matters: it sets the directories, then
         * SERVER and its siblings, then the API roots, then the encrypt domain. UpdateGETURL comes
         * after all of these because it reads them. The URLs that do not depend on API_ROOT are
         * set last.
         */
        public static void init(Context context) {
            // initial dir: the app's own data dir (/data/data/<package>/ on the device)
            DIR = context.getDataDir().getPath() + "/";
            // If the property is empty, DIR_TEMPLATE becomes DIR itself.
            String curTemplatePath = MSystemProperties.getInstance().get(Const.CURR_TEMPLATE_PATH, "");
            DIR_JSON = DIR + "json/";
            DIR_GUIDE_IMG = DIR + "guideImage/";
            DIR_SUBJECT = DIR_JSON + "subject/";
            DIR_TEMPLATE = DIR + curTemplatePath;
            DIR_AD = DIR + "ad/";
            createResourcePath(context);

            Log.v(TAG, "DIR=" + DIR + ";\n DIR_JSON=" + DIR_JSON + ";\nDIR_SUBJECT=" + DIR_SUBJECT + ";\nDIR_TEMPLATE=" + DIR_TEMPLATE);

            ///////////////////////////////////////////////////////////////////////////
            String server = MSystemProperties.getInstance().get(SP_CONFIGURE_ADDRES, "");
            String server_new = MSystemProperties.getInstance().get(SP_CONFIGURE_ADDRES_NEW, "");
            // Server choice: the new property wins only when it is longer than four characters.
            // For example, a value of "abcd" (length 4) is skipped, and the old property or the
            // built-in hosts are used instead. Both property branches point all three servers at
            // one host.
            if(!TextUtils.isEmpty(server_new)&&server_new.length()>4)
            {
                Log.d(TAG, "server_new = "+server_new);
                ServerUrl.SERVER = server_new;
                ServerUrl.COLUMNS_SERVER = server_new;
                ServerUrl.TOPIC_SERVER = server_new;
            }else if(!TextUtils.isEmpty(server))
            {
                Log.d(TAG, "here:"+server);
                ServerUrl.SERVER = server;

                ServerUrl.COLUMNS_SERVER = server;
                ServerUrl.TOPIC_SERVER = server;
            }
            else
            {
                Log.d(TAG, "there");
                // Built-in fallback: each host gets "/api/" plus API_VERSION, e.g. LAUNCHER_HOST +
                // "/api/v2", so API_ROOT later needs only the scheme in front.
                ServerUrl.SERVER = HttpDnsHost.LAUNCHER_HOST+ "/api/" + ServerUrl.API_VERSION;
                ServerUrl.TOPIC_SERVER = HttpDnsHost.TOPIC_HOST + "/api/" + ServerUrl.API_VERSION;
                ServerUrl.COLUMNS_SERVER = HttpDnsHost.COLUMN_HOST + "/api/" + ServerUrl.API_VERSION;
            }


            // Keeps TOPIC_SERVER from staying null or empty by copying SERVER into it.
            if( (null==ServerUrl.TOPIC_SERVER) || ServerUrl.TOPIC_SERVER.equals("") ) {
                ServerUrl.TOPIC_SERVER = ServerUrl.SERVER;
            }

            // Logs API_ROOT before this call assigns it, so it shows the previous value.
            Log.d(TAG, "API_ROOT"+ServerUrl.API_ROOT);
            // The domain root always uses https and SERVER, whatever the other properties hold.
            ServerUrl.API_DOMAIN_ROOT = "https://" + ServerUrl.SERVER;
            String nanxinserver = MSystemProperties.getInstance().get(CONFIGURE_DOMAIN_ADDRESS, "");
            Log.d(TAG, "nanxinserver:"+nanxinserver);
            // Cleared before the checks, so a property removed since an earlier init also clears
            // the flag.
            useNanXinDoMain = false;
            if (!TextUtils.isEmpty(nanxinserver)) {
                // Adds "/api/" plus the version here, because the property holds only a base
                // address; without this, API_ROOT would be missing its version segment.
                ServerUrl.API_ROOT = nanxinserver + "/api/" + ServerUrl.API_VERSION;

                if((NANXIN_DOMAIN_ADDRESS).equalsIgnoreCase(nanxinserver))
                    useNanXinDoMain = true;
                // Marks the internal domain when the address contains NANXIN_DOMAIN_ADDRESS_KEY,
                // or when it matches NANXIN_DOMAIN_ADDRESS ignoring case; isNanXinDoMain reports
                // the flag.
                if(nanxinserver.contains(NANXIN_DOMAIN_ADDRESS_KEY))
                    useNanXinDoMain = true;

            } else {

                // No version suffix is added here, because SERVER already carries one when it came
                // from the built-in fallback.
                ServerUrl.API_ROOT = "https://" + ServerUrl.SERVER;

            }
            ServerUrl.API_COLUMNS_ROOT = "https://" + ServerUrl.COLUMNS_SERVER;
            ServerUrl.API_TOPIC_ROOT = "https://" + ServerUrl.TOPIC_SERVER;

            String encryptserver = MSystemProperties.getInstance().get(ENCRYPT_CONFIGURE_DOMAIN_ADDRESS, "");
            Log.d(TAG, "encryptserver:"+encryptserver);
            if (!TextUtils.isEmpty(encryptserver))
            {
                // The encrypt domain must be set before UpdateGETURL, which builds GET_ENCRYPR_URL
                // from it.
                ServerUrl.GET_ENCRYPR_DOMAIN = "https://" + encryptserver;
            }
            else
            {
                ServerUrl.GET_ENCRYPR_DOMAIN = ENCRYPT_DOMAIN_ADDRESS;
            }

            // Rebuilds all URLs that derive from API_ROOT and the topic and column roots, which
            // are all final at this point.
            UpdateGETURL();

            ServerUrl.GET_DOMAIN_URL 			= ServerUrl.API_DOMAIN_ROOT + "/domain/getdomain?";
            applyUrlWithCp();
            Logger.d(TAG, "ServerUrl.GET_MEMBER_PANEL_URL:" + ServerUrl.GET_MEMBER_PANEL_URL);
            //专题去掉鉴权时的地址
            ServerUrl.GET_SUBJECT_MEMBER_URL   = "https://"+ HttpDnsHost.VOD_HOST+"/xvod/vip/v1/launcher_topic";

            // The isEmpty check also covers an empty result from the property read, so the store
            // host can never be blank.
            String downloadwindowt2Server = MSystemProperties.getInstance().get(DOWNLOADWINDOW_T2_STORE_SERVICE_HOST_KEY, T2_STORE_ADDRESS);
            if (TextUtils.isEmpty(downloadwindowt2Server)) {
                downloadwindowt2Server = T2_STORE_ADDRESS;
            }
            // This URL and the member URLs below use plain http, unlike the https roots above.
            ServerUrl.GET_DOWNLOADWINDOW_T2_STORE_URL   = "http://" + downloadwindowt2Server + "/game_api/getStoreAppByPackOrId?";

            // One host serves the member-card, VIP-list and member-info URLs, so changing the
            // property moves all three.
            String activityManageServer = MSystemProperties.getInstance().get(FULL_MEMBER_SERVICE_ADDRESS_KEY, "");
            if (TextUtils.isEmpty(activityManageServer)) {
                activityManageServer = FULL_MEMBER_SERVICE_ADDRESS;
            }
            ServerUrl.GET_FULL_MEMBER_CARD_URL  = "http://" + activityManageServer + "/userCenter/vipCenter/v1/getVipCards?";

            ServerUrl.GET_VIP_LIST_URL=  "http://" + activityManageServer +"/userCenter/vipCenter/v1/queryVipTabList";
            ServerUrl.GET_MEMBER_INFO = "http://" + activityManageServer + "/userCenter/vipCenter/v1/launcherVipInfo";

            // Built here and not in UpdateGETURL, so modifyAPI_ROOT does not rebuild it; it
            // depends only on the column root.
            ServerUrl.GET_AUTO_RECCOLUMN_BY_CLICKED = ServerUrl.API_COLUMNS_ROOT + "/column/getRealtimeRecColumn?";
        }

        /**
         * Builds the two VIP URLs from the property host or BIGVIP_SERVICE_ADDRESS. It is public,
         * so it can be run again to rebuild these URLs after the property or the path returned by
         * MemberPathBuilder changes.
         */
        public static void applyUrlWithCp() {
            String vipServer = MSystemProperties.getInstance().get(BIGVIP_SERVICE_ADDRESS_KEY, "");
            if (TextUtils.isEmpty(vipServer)) {
                vipServer = BIGVIP_SERVICE_ADDRESS;
            }
            //apply url
            ServerUrl.GET_MEMBER_PANEL_URL = "https://" + vipServer + "/vippanel/vip/v1" + MemberPathBuilder.buildPath() + "/launchervippanel";
            ServerUrl.GET_MEMBER_URL =  "https://" + vipServer + "/xvod/vip/v1/launcher_vipalertmsg";
        }

        /**
         * Assigns each endpoint by appending a fixed path to one of three roots (API_ROOT,
         * API_TOPIC_ROOT, API_COLUMNS_ROOT) or to GET_ENCRYPR_DOMAIN. Query endpoints end in "?"
         * so callers can append parameters. It also sends the new wallpaper URLs through
         * MsgHelper, so listeners learn about each rebuild.
         */
        public static void UpdateGETURL() {
            ServerUrl.GET_LAYOUT 				= ServerUrl.API_ROOT + "/waterfall/getLayout?";
            ServerUrl.GET_CONTENT 				= ServerUrl.API_ROOT + "/waterfall/getContent?";
            ServerUrl.GET_CONTENT_TABID 		= ServerUrl.API_ROOT + "/waterfall/gettabcontent?";
            ServerUrl.GET_TAB_CONTENT_REFRESH 		= ServerUrl.API_ROOT + "/waterfall/getTabContentRefresh?";
            ServerUrl.GET_SUBJECT 				= ServerUrl.API_TOPIC_ROOT + "/topic/gettopic?";
            ServerUrl.GET_SUBJECT_WATERFALL	    = ServerUrl.API_TOPIC_ROOT + "/topic/getwaterfalltopic?";
            ServerUrl.GET_SUBJECT_CYBER_COLUMNS = ServerUrl.API_COLUMNS_ROOT + "/column/getgridtopic?";
            //个人控制中心
            ServerUrl.GET_LAUNCHERID 			= ServerUrl.API_ROOT + "/device/getlauncherid?";
            ServerUrl.GET_BLACKLIST 			= ServerUrl.API_ROOT + "/app/getblacklist?";
            ServerUrl.GET_UPDATE_URL 			= ServerUrl.API_ROOT + "/upgrade?";
            ServerUrl.GET_REPORT_AD_SHOW_URL	= ServerUrl.API_ROOT + "/monitor/adexpodata";
            ServerUrl.GET_REPORT_AD_CLICK_URL	= ServerUrl.API_ROOT + "/monitor/adclickdata";

            ServerUrl.GET_THEMES_LIST           = ServerUrl.API_ROOT+"/theme/getthemelist?";
            ServerUrl.GET_THEMES_UNIQUE 		= ServerUrl.API_ROOT+"/theme/getuniquetheme?";
            ServerUrl.GET_WALLPAPER_LIST_URL	= ServerUrl.API_ROOT+"/wallpaper/getwallpaperlist?";
            ServerUrl.GET_USERDATA_REPORT_URL	= ServerUrl.API_ROOT+"/log";
            ServerUrl.GET_BACKGROUND_URL        = ServerUrl.API_ROOT+"/background/getbackground?";
            ServerUrl.ERROR_MESSAGE_UPLOAD		= ServerUrl.API_ROOT + "/monitor/devicedata";
            ServerUrl.GRT_GUESSYOULIKE_URL  	= ServerUrl.API_ROOT+"/recommend/getguessyoulike?";
            ServerUrl.GET_COLUMNS 				= ServerUrl.API_COLUMNS_ROOT + "/column/getColumnContent?";
            ServerUrl.GET_RECOMMEND_COLUMNS    	= ServerUrl.API_COLUMNS_ROOT + "/column/getRecommendColumn?";
            ServerUrl.GET_RECOMMEND_COLUMNS_BY_ID      	= ServerUrl.API_COLUMNS_ROOT + "/column/getColumnById?";
            ServerUrl.GET_ENCRYPR_URL               = ServerUrl.GET_ENCRYPR_DOMAIN + "/encrypt/getpublickey?";
            ServerUrl.GET_TAB_WALLPAPER_BACKGROND_URL = ServerUrl.API_ROOT+"/waterfallbackground/getbackground?";
            //获取资讯
            ServerUrl.GET_INFORMATION_URL       = ServerUrl.API_ROOT + "/wicket/getwicket?";
            ServerUrl.GET_PANEL_URL             = ServerUrl.API_ROOT + "/waterfall/getstatusbar?";

            ServerUrl.GET_FSAI_CONTENT = ServerUrl.API_ROOT + "/waterfall/getfacespeechaitabcontent?";
            ServerUrl.GET_HISTORY_TABS 		= ServerUrl.API_COLUMNS_ROOT + "/column/gethistorytabs?";
            ServerUrl.GET_HISTORY_VIDEO_UPDATE_PERIOD_URL 		= ServerUrl.API_ROOT + "/resource/hisMediaInfoUpdate";
            ServerUrl.VIDEO_HISTORY_COLUMN = ServerUrl.API_ROOT + "/column/getHisRecColumn";
            ServerUrl.GET_CONFIG = ServerUrl.API_ROOT + "/waterfall/getconfig?";
            ServerUrl.GET_INTELLECT_PLAY_CONFIG 	= ServerUrl.API_ROOT + "/appConfig/resume/boot?";
            //新增业务点
            ServerUrl.GET_INTELLECT_PLAY_RECOMMEND  = ServerUrl.API_ROOT + "/appConfig/boot/recommend?";
            //TCL or Venus mode
            ServerUrl.GET_MACHINE_INFO_URL = ServerUrl.API_ROOT + "/machine/getMachineInfo?";
            ServerUrl.GET_MEDIA_INFO_URL  = ServerUrl.API_ROOT + "/waterfall/getMediaInfo";
            ServerUrl.GET_SHORTCUTS = ServerUrl.API_ROOT + "/waterfall/getshortcuts?";
            //应用tab投放
            ServerUrl.GET_APPLICATION_URL       = ServerUrl.API_ROOT+"/topic/getmycontent?";
            ServerUrl.GET_DEVICE_CONFIG = ServerUrl.API_ROOT + "/waterfall/getDeviceConfig?";
            ServerUrl.GET_TECENTID_MAPIDS = ServerUrl.API_ROOT + "/base/media/getTencentIdMapVideoIds?";
            ServerUrl.GET_LOFT_APPS = ServerUrl.API_ROOT + "/waterfall/getNextGenTvSuperDesktop?";
            ServerUrl.GET_FLOW_INFO_RES = ServerUrl.API_COLUMNS_ROOT + "/column/getFlowInfoRes?";
            ServerUrl.GET_BLOCK_NEWS_URL             = ServerUrl.API_ROOT + "/resource/getNews?";
            ServerUrl.GET_SCENE_GUIDE_URL = ServerUrl.API_ROOT+"/base/config/getGuideResource?";
            ServerUrl.GET_MEMBERSHIP_RESOURCE = ServerUrl.API_ROOT + "/membership/resource?";
            //tab去壁纸
            MsgHelper.instance().notifyMsg("wallPaperUrl", ServerUrl.GET_TAB_WALLPAPER_BACKGROND_URL, ServerUrl.GET_WALLPAPER_LIST_URL);
            ServerUrl.GET_TABS = ServerUrl.API_ROOT+"/waterfall/getTabsInfo?";
            ServerUrl.GET_TAB_LAYOUT_CONTENT = ServerUrl.API_ROOT+"/waterfall/getTabLayoutContent?";

            ServerUrl.GET_CP_CHANGE_REPLACE_HITORY = ServerUrl.API_ROOT + "/cmp-apI/getActions";
            ServerUrl.REFRESH_COLUMNS_BY_HISTORY = ServerUrl.API_ROOT + "/column/getHisRefreshColumn";
        }

        /**
         * 修改域名，并且连带将后续重新赋值（如果修改了APPROOT没有联动重新赋值的话，会与实际的地址不一致，将会出bug）
         */
        public static void modifyAPI_ROOT(final String server_api) {
            ServerUrl.API_ROOT = server_api;
            UpdateGETURL();
        }

        /**
         * 是否使用内部域名，即包含 NANXIN_DOMAIN_ADDRESS_KEY 的域名
         */
        public static boolean isNanXinDoMain() {
            return useNanXinDoMain;
        }

        /**
         * Example: for id 42, returns DIR_SUBJECT + "42.json", which is the data folder's
         * json/subject/42.json; the two helpers below differ only in the suffix.
         */
        public static String getSubjectJson(int id) {
            return DIR_SUBJECT + String.valueOf(id) + ".json";
        }

        public static String getSubjectHtmlZip(int id) {
            return DIR_SUBJECT + String.valueOf(id) + ".zip";
        }

        public static String getSubjectHtmlFile(int id) {
            return DIR_SUBJECT + String.valueOf(id) + ".dir";
        }

        public static String getWicketFile() {
            return DIR_JSON + "/wicket.json";
        }

        /**
         * Adds name directly after DIR_JSON, which already ends in a slash, so name should not
         * start with one.
         */
        public static String getCachedJsonFile(String name) {
            return DIR_JSON + name;
        }

        public static String getJsonDir() {
            return DIR_JSON;
        }

        /**
         * Returns the path only and does not create the folder, so callers must create it before
         * writing.
         */
        public static String getImageCacheDir() {
            Log.v(TAG, "getImageCacheDir = " + DIR + "cache/image" + "/image");
            return DIR + "cache/image";
        }

        /**
         * Checks for a client-specific copy first: with entity X and name "layout.json" it checks
         * "json/X/layout.json" in the assets. If the entity is empty or the file is missing, it
         * returns "json/layout.json" without checking whether that file exists.
         */
        public static String getAssetResourcePath(Context context, String name) {
            String store_entity = loadClientTypeEntity(context, PlatformInfo.getInstance().client_type);
            String asset_path;
            if (!TextUtils.isEmpty(store_entity)) {
                asset_path = ASSET_FOLDER_JSON + store_entity + "/" + name;
                Log.d(TAG, "load json: " + asset_path);
                if (isAssetFileExist(context, asset_path)) return asset_path;
            }
            asset_path = ASSET_FOLDER_JSON + name;
            return asset_path;
        }


        //加载客户端类型实体
        public static String loadClientTypeEntity(Context context, String client_type) {
            String store_entity = "";
            String preTempLateTabDisplay = PlatformInfo.getInstance().getPreTemPlateTabDisplay();
            if (!TextUtils.isEmpty(preTempLateTabDisplay)) {
                return preTempLateTabDisplay;
            }
            String configFoldername = PreResourceListBean.getConfigFolderName(client_type);
            Log.v(TAG, "loadClientTypeEntity configFoldername =" + configFoldername);
            if (!TextUtils.isEmpty(configFoldername)) {
                return configFoldername;
            }
            return store_entity;
        }
    }

    /**
     * Tests whether an asset exists by trying to open it. If open throws IOException, the stream
     * stays null and the result is false. If open succeeds, the stream is non-null, so the result
     * is true even if close then throws.
     */
    public static boolean isAssetFileExist(Context context, String filename) {
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            is.close();
        } catch (IOException err) {
        }
        return is != null;
    }


    /**
     * Shared mutable endpoint strings, filled by LocalRes.init and UpdateGETURL. Fields with no
     * initializer, such as SERVER, GET_LAYOUT and GET_TABS, are null until then; the others start
     * out empty.
     */
    public static class ServerUrl {
        //API_ROOT
        public static String SERVER;
        public static String COLUMNS_SERVER = "";
        public static String TOPIC_SERVER = "";
        // 上报用户统计数据
        public static String GET_USERDATA_REPORT_URL = "";
        //获取动态背景图
        public static String GET_BACKGROUND_URL = "";
        public static String API_ROOT = "";
        public static String API_COLUMNS_ROOT = "";
        public static String API_TOPIC_ROOT = "";
        public static String API_DOMAIN_ROOT= "";
        /**
         * Read by init to build the "/api/" paths, so changing it has an effect only if the change
         * happens before init runs.
         */
        public static String API_VERSION = "v2";
        public static String ERROR_MESSAGE_UPLOAD = "";

		
		/* ---------------------------- 获取门户JSON，并上传系统信息到Server的接口 ----------------------------- */

        public static String GET_BLACKLIST;


        public static String GET_LAUNCHERID;
        public static String GET_REPORT_AD_SHOW_URL;
        public static String GET_REPORT_AD_CLICK_URL;
        public static String GET_LAYOUT;
        public static String GET_CONTENT;
        public static String GET_CONTENT_TABID;
	    /**
         * 请求网络刷新-单个Tab
         */
        public static String GET_TAB_CONTENT_REFRESH = "";
        public static String GET_SUBJECT;
        public static String GET_SUBJECT_CYBER_COLUMNS;
        public static String GET_SUBJECT_WATERFALL;
        public static String GET_UPDATE_URL = "";

        /* ----------------------------主题----------------------------- */
        public static String GET_THEMES_LIST;
        public static String GET_THEMES_UNIQUE;
        public static String GET_WALLPAPER_LIST_URL;
        public static String GRT_GUESSYOULIKE_URL = "";
		/*全屏部分*/

        public static String GET_MEMBER_PANEL_URL="";
        public static String GET_MEMBER_URL="";
        public static String GET_MEMBER_INFO = "";

        public static String GET_DOMAIN_URL="";
        public static String GET_SUBJECT_MEMBER_URL="";
        //下载是否弹窗 T2商店
        public static String GET_DOWNLOADWINDOW_T2_STORE_URL= "";
        public static String GET_FULL_MEMBER_CARD_URL= "";
        /*VIP列表地址*/
        public static String GET_VIP_LIST_URL="";
        /**获取公钥**/
        public static String GET_ENCRYPR_URL 	= "";
        public static String GET_ENCRYPR_DOMAIN = "";
        //tab去壁纸
        public static String GET_TAB_WALLPAPER_BACKGROND_URL	= "";
        //获取资讯
        public static String GET_INFORMATION_URL= "";

        //获取顶部状态栏
        public static String GET_PANEL_URL = "";
        /*获取电视人脸检测状态*/
        public static String GET_FSAI_CONTENT             = "";
        /*获取智能推荐状态*/
        public static String GET_CONFIG = "";
        /*获取history tab*/
        public static String GET_HISTORY_TABS 		= "";
        //  获取历史观看视频信息更新周期
        public static String GET_HISTORY_VIDEO_UPDATE_PERIOD_URL = "";
        //  新的tab获取接口 
        public static String GET_TABS;
        public static String GET_TAB_LAYOUT_CONTENT;
        //  个性化推荐栏目首行
        public static String VIDEO_HISTORY_COLUMN = "";

        //获取智能启动配置
        public static String GET_INTELLECT_PLAY_CONFIG        = "";
        //  智能启动新增业务点
        public static String GET_INTELLECT_PLAY_RECOMMEND = "";

        //get MachineInfo
        public static String GET_MACHINE_INFO_URL= "";

        public static String GET_MEDIA_INFO_URL= "";
        //shortcuts
        public static String GET_SHORTCUTS= "";
        //getapp
        public static String GET_APPLICATION_URL ="";
        //deviceconfig
        public static String GET_DEVICE_CONFIG="";
        //获取天影腾讯id与自有Id映射
        public static String GET_TECENTID_MAPIDS = "";
        public static String GET_LOFT_APPS;
        public static String GET_FLOW_INFO_RES = "";
        public static String GET_RECOMMEND_COLUMNS = "";
        /*收藏历史按click跳转*/
        public static String GET_AUTO_RECCOLUMN_BY_CLICKED = "";
        public static String GET_RECOMMEND_COLUMNS_BY_ID = "";
        public static String GET_BLOCK_NEWS_URL = "";

        public static String GET_COLUMNS = "";

        //智能场景引导
        public static String GET_SCENE_GUIDE_URL = "";
        //获取精彩内容
        public static String GET_MEMBERSHIP_RESOURCE = "";

        public static String GET_CP_CHANGE_REPLACE_HITORY;

        public static String REFRESH_COLUMNS_BY_HISTORY;
    }

    /**
     * 智能场景引导事件ID
     */
    public static class GuideType {
        public static final int SCENE_GUIDE_INVALID_EVENT_ID = -1;//智能场景 无效 事件ID
        public static final int MAIN_SHOW_EVENT = 1;//主显示界面 事件ID
        public static final int TAB_TEMPLATE_EVENT = 1;//tab显示界面-模板tab页面 事件ID
        public static final int SWITCH_TAB_SHOW_EVENT = 2;//切换tab显示界面 事件ID
        public static final int TAB_COLUMN_EVENT = 2;// tab显示界面-普通tab页面 事件ID
        public static final int ALL_APPLICATION_SHOW_EVENT = 3;//应用全部应用 事件ID
        public static final int TAB_REFRESH_EVENT = 3;// tab显示界面-tab刷新 事件ID
        public static final int HISTORY_SHOW_EVENT = 4;//历史tab显示界面 事件ID
    }
}
