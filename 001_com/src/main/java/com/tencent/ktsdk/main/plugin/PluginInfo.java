/*
 * Holds one plugin's identity and decides, from its stored local config, which directory the
 * plugin loads from. The constructor records the names and paths, then parses the config JSON. A
 * pending update or a last working type of 1 selects the install directory (type 1); otherwise the
 * plugin uses the bundled default path (type 0). PluginUpdateMng builds one instance per module
 * and hands it to the update helper. Report code reads only the name and current version.
 */
package com.tencent.ktsdk.main.plugin;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * so info
 */
public class PluginInfo {
    /**
     * 模块名
     */
    private String pluginName;
    /**
     * jar名字
     */
    private String jarName;
    /**
     * 通知模块名
     */
    private List<String> groupMembers;
    /**
     * 打包的so地址
     */
    private String defaultPath;
    /**
     * 版本
     */
    private int version;
    /**
     * 当前路径
     */
    private String currentPath;
    /**
     * 当前使用的目录类型
     */
    private int currentDirType;
    /**
     * 是否需要更新
     */
    private boolean needUpdate;
    /**
     * 当前so的版本号
     */
    private int currentVersion;
    /**
     * 安装地址
     */
    private String installPath;

    public PluginInfo() {

    }

    /**
     * installDir is where updated files go and defaultPath is the packaged location; localConfig
     * may be null or empty.
     */
    public PluginInfo(String pluginNm, String jnm, List<String> groupMems, String defaultPath, String installDir,
                      int jarVersion, String localConfig) {
        pluginName = pluginNm;
        jarName = jnm;
        groupMembers = groupMems;
        this.defaultPath = defaultPath;
        version = jarVersion;
        installPath = installDir;

        // Runs after the fields are assigned, because it logs pluginName and fills currentPath and
        // currentDirType from these arguments.
        initLocalValues(localConfig, defaultPath, installDir);
    }

    private void initLocalValues(String localConfig, String defaultPath, String installDir) {

        try {
            //本地配置信息记录了是否需要更新以及上次生效的目录类型
            if (!TextUtils.isEmpty(localConfig)) {
                JSONObject json = new JSONObject(localConfig);

                //是否要更新
                boolean needUpdate = json.optInt("plugin_need_update", 0) == 1;
                //上次生效类型
                int type = json.optInt("plugin_last_right_type", 0);

                setNeedUpdate(needUpdate);
                // Example: need_update 0 with type 1, or need_update 1 with any type, picks the
                // install dir; only need_update 0 with a type other than 1 keeps the default path.
                if (!isNeedUpdate() && type != 1) {
                    setCurrentDirType(0);
                    setCurrentPath(defaultPath);
                } else {
                    setCurrentDirType(1);
                    setCurrentPath(installDir);
                }
            } else {
                //没有更新的
                setNeedUpdate(false);
                //使用默认目录
                setCurrentDirType(0);
                setCurrentPath(defaultPath);
            }
        } catch (Exception ex) {
            // Malformed JSON falls back to the same defaults as an empty config.
            setNeedUpdate(false);
            setCurrentDirType(0);
            setCurrentPath(defaultPath);
        }

        Log.i("PluginInfo", "### initLocalValues plugin:" + pluginName + ", currentDirType:" + currentDirType);
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setCurrentDirType(int type) {
        currentDirType = type;
    }

    public int getCurrentDirType() {
        return currentDirType;
    }

    public String getJarName() {
        return jarName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean flag) {
        needUpdate = flag;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String name) {
        pluginName = name;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int version) {
        // The version is kept only while the install directory is in use. With the default
        // directory it is stored as 0, which includes an instance built by the no-argument
        // constructor.
        if (currentDirType == 1) {
            currentVersion = version;
        } else {
            currentVersion = 0;
        }
    }
}
