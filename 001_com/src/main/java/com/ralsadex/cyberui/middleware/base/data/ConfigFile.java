/*
 * Process-wide tuning settings chosen from the OS version and a client-type prefix. They are plain
 * mutable statics, so anything read before init runs sees the declared defaults.
 */
package com.ralsadex.cyberui.middleware.base.data;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.deviceinfo.TDeviceInfo;

/**
 * 配置文件<br/>
 */
public class ConfigFile {
    public static final String CONFIG_DIR = "/system/etc/";
    public static final String FILE_CONFIG = CONFIG_DIR + "cyberui_config.json";

    public static boolean PLATFORM_HARDWARE_CLOSE = false;// 硬件加速关闭
    public static boolean PLATFORM_ANIMATION_CLOSE = false;// 窗体动画关闭
    public static int APPTAB_SHOW_COUNT = 8;// apptab显示 8 或者 7 个

    public static int IMAGELOADER_THREAD_NUM = 3;

    public static boolean ONCREATE_STORAGE_DELAY = false;// Oncreate 延迟 一段时间获取STORAGE

    public static int STATUEBAR_ETHERNET_CONFIG_FLAG = 0;

    /**
     * Assigns only values that differ from the defaults and never restores one, so a later call
     * with another client type can add settings but cannot undo earlier ones.
     */
    public static void init(String clientType) {
        // API level 15 and below turn off hardware acceleration and window animation and cut image
        // loader threads from 3 to 2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            PLATFORM_HARDWARE_CLOSE = true;
            PLATFORM_ANIMATION_CLOSE = true;
            IMAGELOADER_THREAD_NUM =2;
        }

        // 获取客户名称
        if (TextUtils.isEmpty(clientType)) {
            // A null or empty argument falls back to the device-reported client type for the
            // current project ID.
            clientType = TDeviceInfo.getInstance().getClientType(
                TDeviceInfo.getInstance().getProjectID());
        }
        // The prefixes are checked top to bottom and at most one branch applies; a client type
        // matching none leaves these three settings at their defaults.
        if (clientType.startsWith("TCL-CN-MS801")) {
            STATUEBAR_ETHERNET_CONFIG_FLAG = 1; // 显示有线状态
        }else if (clientType.startsWith("TCL-CN-MT55")) {
            ONCREATE_STORAGE_DELAY = true;
        }else if (clientType.startsWith("TCL-CN-MS901-A71-3DG")
        || clientType.startsWith("TCL-CN-MS901-C71-3DG")) {
            PLATFORM_ANIMATION_CLOSE = true;
        }
    }
}
