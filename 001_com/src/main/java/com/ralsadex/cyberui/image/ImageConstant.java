package com.ralsadex.cyberui.image;

/**
 * description: 图片加载的一些常量配置
 */
public interface ImageConstant {
    /**
     * 淡入淡入动画加载时长
     */
    int CROSS_FADE_DURATION = 1000;
}
