package com.tencent.qqlive.tvkplayer.aispeed.api;

import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

/**
 *     加速推荐
 */
public interface ITVKAISpeed extends ITVKPluginBase {
    /**
     * 设置视频信息
     *
     * @param result 视频信息
     */
    void setRichMediaResult(RichMediaResult result);

    /**
     *  设置加速结果回调
     * @param listener 加速结果回调
     */
    void setOnAISpeedResultListener(OnAISpeedResultListener listener);

    /**
     * 释放
     */
    void release();

    /**
     * 回调
     */
    interface OnAISpeedResultListener {
        /**
         * 加速比变化回调
         * @param ratio 加速比
         */
        void onSpeedRatio(float ratio);
    }
}
