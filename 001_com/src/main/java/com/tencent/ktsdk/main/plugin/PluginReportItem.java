/*
 * Record of one error report: a code, the module it concerns and a message. pluginInfo may be
 * null, so PluginReportMng checks it before reading the name or version.
 */
package com.tencent.ktsdk.main.plugin;

public class PluginReportItem {
    /**
     * 错误码
     */
    private int code;

    /**
     * 更新模块
     */
    private PluginInfo pluginInfo;
    /**
     * 错误信息
     */
    private String msg;

    public PluginReportItem() {

    }

    public PluginReportItem(int code, PluginInfo pluginInfo, String msg) {
        this.code = code;
        this.pluginInfo = pluginInfo;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public String getMsg() {

        return msg;
    }
}
