/*
 * Builds the string key that identifies an app record. For the media-center package the key is the
 * package, a slash and the activity class; for any other package it is just the package name. Each
 * method has two overloads, one for the launcher card bean and one for the apputil
 * ApplicationInfo, and equals compares a card with an info entry using the same rule.
 */
package com.ralsadex.mllauncher.mlcommon.utils;

import android.text.TextUtils;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.mlauncher.apps.AppsCardBean;

/**
 * 媒体中心（com.ralsadex.ui_mediaCenter）这个包在应用接口，需要进行特殊处理，故需要自定义方法处理。
 *
 */
public class AppRecordFormat {
    /**
     * 媒体中心包名
     */
    public static final String MEDIA_CENTER_PACKAGE_NAME = "com.ralsadex.ui_mediaCenter";
    /**
     * 媒体中心主activity 类名
     */
    public static final String MEDIA_CENTER = "com.ralsadex.ui_mediaCenter/com.ralsadex.ui_mediaCenter.main.MainActivity";
    /**
     * 媒体中心 -> 蓝牙
     */
    public static final String BLUE_TOOTH = "com.ralsadex.ui_mediaCenter/com.ralsadex.ui_mediaCenter.bluetooth_player.BlueToothAloneHelp";
    //非媒体中心包名,则获取包名
    public static String getPackageName(AppsCardBean record) {
        // Example: a card in MEDIA_CENTER_PACKAGE_NAME with activity A gives
        // "com.ralsadex.ui_mediaCenter/A", so different media-center activities get different
        // keys.
        if (MEDIA_CENTER_PACKAGE_NAME.equals(record.getPackageName())) {
            return format(record);
        }
        return record.getPackageName();
    }

    public static String getPackageName(ApplicationInfo record) {
        if (MEDIA_CENTER_PACKAGE_NAME.equals(record.getComponentName().getPackageName())) {
            return format(record);
        }
        return record.getComponentName().getPackageName();
    }

    //媒体中心包名,则获取包名+类名
    public static String format(AppsCardBean record) {
        // A null record yields an empty string rather than a key.
        if (record == null) {
            return "";
        }
        return record.getPackageName() + "/" + record.getActivityName();
    }
    public static String format(ApplicationInfo record) {
        if (record == null) {
            return "";
        }
        return record.getComponentName().getPackageName() + "/" + record.getComponentName().getClassName();
    }

    public static boolean equals(AppsCardBean history, ApplicationInfo appInfo) {
        if (history == null || appInfo == null ||history.getPackageName() == null)
            return false;
        // With no activity name, the card matches on package alone, so any info entry from that
        // package counts as equal.
        if (TextUtils.isEmpty(history.getActivityName())) {
            return history.getPackageName().equals(appInfo.getPackageName());
        }
        // With an activity name, both sides are formatted as package/class, so the package and the
        // class must both match.
        String cardName = format(history);
        String appName = format(appInfo);
        return cardName.equals(appName);
    }
}
