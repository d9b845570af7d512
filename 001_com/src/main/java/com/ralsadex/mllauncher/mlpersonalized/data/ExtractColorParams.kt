package com.ralsadex.mllauncher.mlpersonalized.data

import android.graphics.Bitmap

/**
 * Desc: 提取颜色的参数
 */
data class ExtractColorParams(
    /**
     * 色调起始值
     */
    val toneStart: Float = 0f,
    /**
     * 色调末尾值，总长度为 360 度
     */
    val toneEnd: Float = 360f,
    /**
     * 饱和度起始值
     */
    val saturationStart: Float = 0f,
    /**
     * 饱和度末尾值
     */
    val saturationEnd: Float = 1.0f,
    /**
     * 亮度起始值
     */
    val lightnessStart: Float = 0f,
    /**
     * 亮度末尾值
     */
    val lightnessEnd: Float = 1f,
    /**
     * 透明度起始值
     */
    val transparencyStart: Float = 0f,
    /**
     * 透明度末尾值
     */
    val transparencyEnd: Float = 1.0f,
    /**
     * 需要提取颜色的图片
     */
    val bitmap: Bitmap
)
