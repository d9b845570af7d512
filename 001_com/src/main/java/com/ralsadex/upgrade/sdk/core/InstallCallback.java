package com.ralsadex.upgrade.sdk.core;

/**
 * 安装回调接口
 *
 */
public interface InstallCallback {
    /**
     * 安装状态变化
     *
     * @param status 状态码
     * @param reason 安装失败的原因
     */

    void onInstallChanged(int status, int reason);
}
