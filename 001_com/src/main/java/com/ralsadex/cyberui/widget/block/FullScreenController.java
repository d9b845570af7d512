package com.ralsadex.cyberui.widget.block;

/**
 * 全屏播放控制接口
 */
public interface FullScreenController {

    /**
     * 设置是否启动全屏模式
     *
     * @param fullScreenEnable 全屏功能可用时传true， 不可用时传false
     */
    void setFullScreenEnable(boolean fullScreenEnable);

    /**
     * 设置当前播放的内容
     *
     * @param resource 当前播放的资源卡片对象
     */
    void setResourceBean(Object resource);

    /**
     * 全屏模式下的退出接口
     */
    void resetBlockInner();

    /**
     * 当前是否是全屏状态
     *
     * @return 全屏时返回true
     */
    boolean isFullScreen();
}
