/*
 * Supplies the wallpaper colour pair: getWallpaperColor runs the image through
 * ExtractColorUtils.getBitmapColor with fixed brightness and alpha bounds, and getEmptyColor
 * returns two zero colours, which Android reads as fully transparent black.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import android.graphics.Bitmap
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorParams
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult

/**
 * 更换壁纸相关
 */
object WallPaperColorUtils {
    /**
     * background color transparency start
     */
    private const val TRANSPARENCY_START = 0f
    /**
     * background color transparency end
     */
    private const val TRANSPARENCY_END = 0.9f
    /**
     * lightness start
     */
    private const val LIGHTNESS_START = 0.0f
    /**
     * lightness end
     */
    private const val LIGHTNESS_END = 0.25f

    /**
     * 获取壁纸提取的颜色
     * @param bitmap Bitmap
     * @return ExtractColorResult
     */
    fun getWallpaperColor(bitmap: Bitmap): ExtractColorResult {
        // Brightness is clamped to 0..0.25 and alpha runs from 0 to 229 (0.9 x 255, truncated);
        // the tone and saturation ranges take whatever ExtractColorParams declares by default.
        return ExtractColorUtils.getBitmapColor(
            ExtractColorParams(
                lightnessStart = LIGHTNESS_START,
                lightnessEnd = LIGHTNESS_END,
                transparencyStart = TRANSPARENCY_START,
                transparencyEnd = TRANSPARENCY_END,
                bitmap = bitmap
            )
        )
    }

    /**
     * 获取空颜色
     * @return ExtractColorResult
     */
    fun getEmptyColor(): ExtractColorResult {
        return ExtractColorResult(0, 0)
    }
}
