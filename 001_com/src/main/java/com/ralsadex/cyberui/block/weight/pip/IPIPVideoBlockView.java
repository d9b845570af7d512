package com.ralsadex.cyberui.block.weight.pip;

/**
 * Controls a PIP video block, covering binding, playback flags, mute, network changes, loading
 * display and teardown. Playback events go to the IPIPMediaCallback passed to setOnMediaCallback.
 */
public interface IPIPVideoBlockView {
    /**
     * pip业务数据加载
     */
    void onBind();

    /**
     * 停止播放器
     */
    void msgToStopPlayer();

    /**
     * 资源Id位置变化
     * @param resourceIndex
     * @param offset
     */
    void setResourceIndex(int resourceIndex, int offset);

    /**
     * Media交互回调
     * @param callback
     */
    void setOnMediaCallback(IPIPMediaCallback callback);

    /**
     *
     * 是否播放下一个资源
     * @param needAutoPlayNext  去播放下一个资源
     */
    void setNeedAutoPlayNext(boolean needAutoPlayNext);

    /**
     *
     * 是否强制显示
     * @param needForceVisiable  强制显示界面
     */
    void setNeedForceVisiable(boolean needForceVisiable);

    /**
     *
     * 是否加载网络图片
     * @param needLoadNetImage  加载网络图片
     */
    void setNeedLoadNetImage(boolean needLoadNetImage);

    /**
     * 监听网络变更回调
     * @param netWorkState
     */
    void onNetworkStateChanged(boolean netWorkState);

    /**
     * 设置静音
     * @param needMute
     */
    void setNeedMute(boolean needMute);

    /**
     * 被移除时销毁
     */
    void destoryOnRemoved();

    /**
     * PIP 区域曝光
     */
    void reportContentExposed();

    /**
     * 设置页面为活跃状态
     */
    void tvWinSetPageActiveTrue();

    /**
     * Hide the Buffer Layer
     */
    void hideLoading();
}
