/*
 * Describes one module that a plugin group depends on: its name, the version it needs locally, and
 * an allowed version range. checkGroupValid tests a downloaded module's version against this range
 * and reports the declared version when the test fails.
 */
package com.tencent.ktsdk.main.plugin;

class PluginDependency {
    /**
     * 模块名称
     */
    private String pluginName;
    /**
     * 本地需要的版本号
     */
    private int version;
    /**
     * 依赖模块最小版本号
     */
    private int minVersion = -1;

    public int getVersion() {
        return version;
    }

    public int getMinVersion() {
        return minVersion;
    }

    /**
     * Both bounds start at -1, and checkGroupValid applies the range only when both are 0 or more.
     */
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    /**
     * 依赖模块最大版本号
     */
    private int maxVersion = -1;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

}
