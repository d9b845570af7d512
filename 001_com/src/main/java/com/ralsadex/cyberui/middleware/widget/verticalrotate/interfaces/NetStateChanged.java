package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

/**
 * 网络状态变化接口
 */
public interface NetStateChanged {

    /**
     * 网络状态变化
     *
     * @param isConnected
     */
    void onNetStateChanged(boolean isConnected);

}
