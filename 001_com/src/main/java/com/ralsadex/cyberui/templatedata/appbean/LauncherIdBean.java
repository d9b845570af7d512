/*
 * Launcher id response with its error code, interval and error message, kept in public fields.
 */
package com.ralsadex.cyberui.templatedata.appbean;

/**
 * 启动参数实例数据结构
 */
public class LauncherIdBean {
    public String launcher_id;
    public int error_code;
    public int interval;
    public String error_msg;
}
