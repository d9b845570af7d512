/*
 * Carries one module's update entry from the remote side: download URL, checksum, version string,
 * extra key-value pairs and dependency list.
 */
package com.tencent.ktsdk.main.plugin;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 从远程获取到的插件信息
 */
public class PluginRemoteInfo {
    /**
     * 模块名
     */
    public String pluginName;
    /**
     * 更新下载地址
     */
    public String url;
    /**
     * MD5
     */
    public String md5;
    /**
     * 更新版本号
     */
    public String version;
    /**
     * 其他信息
     */
    public Map<String, String> extras;
    /**
     * 依赖关系
     */
    public List<PluginDependency> dependencies;

    /**
     * 获取更新版本号
     */
    public int getVersionCode() {
        // -1 means no usable version: null, empty or non-numeric text such as "1.2" all yield -1,
        // while "12" yields 12.
        int versionCode = -1;
        if (!TextUtils.isEmpty(version)) {
            try {
                versionCode = Integer.parseInt(version);
            } catch (NumberFormatException e) {
            }
        }
        return versionCode;
    }
}
