package com.ralsadex.mlauncher.mlchannel;

/**
 * 配置加载的回调
 */
public interface ConfigLoadCallback {
    /**
     * 加载配置回调方法
     * @param config
     */
    void onConfigLoaded(Object config);
}
