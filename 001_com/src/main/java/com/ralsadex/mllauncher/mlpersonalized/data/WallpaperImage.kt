/*
 * Describes a titled wallpaper as a list of images, each with a cache path, switch start time and
 * gradient colors.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

/**
 * Desc: 壁纸图片信息
 */
data class WallpaperImage(
    /**
     * 壁纸的标题
     */
    val title: String,
    /**
     * 壁纸里面每张图片显示的参数
     */
    val imageDisplay: List<ImageDisplay>
) {
    /**
     * One image in the wallpaper, with its gradient start and end colors.
     */
    data class ImageDisplay(
        /**
         * 图片的 bitmap化之后的数据地址
         */
        val cachePath: String,
        /**
         * 图片开始切换的时间
         */
        val startTime: Long,
        /**
         * 该图片对应的颜色渐变值的起始颜色值
         */
        val startColor: Int,
        /**
         * 该图片对应的颜色渐变值的最终颜色值
         */
        val endColor: Int
    )

    /**
     * Underscore-prefixed key names matching the title, startColor, endColor and startTime fields.
     */
    companion object {
        const val TITLE = "_title"
        const val START_COLOR = "_startColor"
        const val END_COLOR = "_endColor"
        const val START_TIME = "_startTime"
    }
}
