/*
 * Keeps the plugin info version under a preference key that ends with the host app's version code,
 * so each host version reads and writes its own key. updateLocalVersion has to run first: until
 * then generateSplitVersionKey gives a key with no version code after the underscore.
 */
package com.ralsadex.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsadex.plugin.data.PConfig;

/**
 * 插件信息版本：按宿主版本号分别保存，宿主升级后旧的插件信息版本不再使用
 */
public class VersionUtils {

    private static String sHostVersionCode = "";

    /**
     * 记录宿主版本号；给出插件信息版本时，保存为当前宿主的本地版本
     */
    public static void updateLocalVersion(Context context, String splitInfoVersion) {
        try {
            sHostVersionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            sHostVersionCode = "";
        }
        if (!TextUtils.isEmpty(splitInfoVersion)) {
            PluginPrefsHelper.setString(context, generateSplitVersionKey(), splitInfoVersion);
        }
    }

    public static String generateSplitVersionKey() {
        return PConfig.LOCAL_SPLIT_VERSION_KEY + "_" + sHostVersionCode;
    }
}
