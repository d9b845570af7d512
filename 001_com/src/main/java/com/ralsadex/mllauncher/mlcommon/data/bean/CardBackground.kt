package com.ralsadex.mllauncher.mlcommon.data.bean

/**
 * description: 卡片背景图片URL
 */
data class CardBackground(
    val small_url: String,
    val middle_url: String,
    val large_url: String,
    val quick_url: String
)
