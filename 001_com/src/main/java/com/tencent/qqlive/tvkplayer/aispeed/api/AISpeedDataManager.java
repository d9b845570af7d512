package com.tencent.qqlive.tvkplayer.aispeed.api;

/**
 * 加速数据管理
 */
public interface AISpeedDataManager {
    /**
     * 释放
     */
    void release();

    /**
     * 获取加速比
     *
     * @param pos 当前播放时刻
     * @param duration 视频时长
     * @return 加速比
     */
    float getSpeedRatio(int pos, int duration);

}
