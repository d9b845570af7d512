package com.ralsadex.mllauncher.mlpersonalized.data

/**
 * Desc: 从 bitmap 中提取出的颜色
 */
data class ExtractColorResult(
    /**
     * 提取结果中的起始颜色
     */
    val startColor: Int,
    /**
     * 提取结果中的最终颜色
     */
    val endColor: Int
)
