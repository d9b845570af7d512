package com.ralsadex.cyberui;

/**
 * 状态模块调用 跳转模块 的呼叫
 */
public interface IStatusModuleCallback {

    /**
     * 获取状态模块的状态信息
     */
    String getShowBaseInfo();

}
