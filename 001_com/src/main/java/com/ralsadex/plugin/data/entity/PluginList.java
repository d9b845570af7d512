/*
 * Response model listing plugins. Each Plugin holds its version, md5, path, name, code, launch
 * class, mode and key, and toString prints the list with every entry.
 */
package com.ralsadex.plugin.data.entity;

import java.io.Serializable;
import java.util.List;

public class PluginList implements Serializable {
    public List<Plugin> plugin;
    /**
     * Static, so it is shared by all instances and skipped by Java serialization.
     */
    public static String morkJson;

    @Override
    public String toString() {
        return "PluginList{" +
                "plugin=" + plugin +
                '}';
    }

    public static class Plugin {
        public String md5;
        /**
         * A plain int version number, unlike the long versionCode in PluginUpgradeList.PluginVo.
         */
        public int versionCode;
        public String pluginPath;
        public String pluginName;
        public String pluginCode;
        public String launchClass;

        public String launcherMode;

        public String pluginKey;

        @Override
        public String toString() {
            return "Plugin{" +
                    "md5='" + md5 + '\'' +
                    ", versionCode=" + versionCode +
                    ", pluginPath='" + pluginPath + '\'' +
                    ", pluginName='" + pluginName + '\'' +
                    ", pluginCode='" + pluginCode + '\'' +
                    ", launchClass='" + launchClass + '\'' +
                    ", launcherMode=" + launcherMode +
                    ", pluginKey='" + pluginKey + '\'' +
                    '}';
        }
    }

}
