package com.ralsadex.cyberui.displayblockview.enforcead.player;

import android.view.View;

/**
 * 播放器状态监听器
 */
public interface PlayerStateListener {

    /**
     * 初始化完成
     */
    void onInitFinish();

    /**
     * 准备完成
     */
    void onPrepared();

    /**
     * 播放器错误回调
     * @param resultCode 错误码
     */
    void onError(String resultCode);

    /**
     * 播放器获取不到视频流超时
     */
    void onDecoderTimeout();

    /**
     * 播放器视频缓冲超时
     */
    void onLoadingTimeout();

    /**
     * 开始播放
     */
    void onVideoStartPlaying();

    /**
     * 首帧显示
     */
    void onVideoFirstFrame();

    /**
     * 视频播放结束
     */
    void onVideoCompleted();

    /**
     * view 初始化完成 create
     *
     * @param view 展示出来的view
     */
    void onDisplayViewCreated(View view);

    /**
     * 展示画面移除
     */
    void onDisplayViewRemoved();

    /**
     * 播放器资源释放
     */
    void onRelease();

    /**
     * 码率切换
     */
    void onVideoResolutionChanged();
}
