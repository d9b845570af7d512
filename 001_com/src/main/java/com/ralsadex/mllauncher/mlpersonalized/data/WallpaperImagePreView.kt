/*
 * Holds one wallpaper preview: its bitmap, title and start and end colours.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

import android.graphics.Bitmap

data class WallpaperImagePreView(
    val itemId: String,
    val bitmap: Bitmap,
    val title: String,
    val startColor: Int,
    val endColor: Int
) {
}
