/*
 * Derives a pair of colours from an image by shrinking it to one eighth scale, averaging its
 * pixels into one opaque RGB colour and reshaping that colour in HSV space. getSceneColor crops a
 * fixed strip first and passes it to extractColors, which keeps saturation and brightness inside
 * fixed bounds and builds both result colours from the same HSV values. getBitmapColor instead
 * clamps each HSV channel to the ranges in an ExtractColorParams and returns that colour at a
 * start alpha and an end alpha. The object keeps no state, so its methods can be called in any
 * order.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Log
import androidx.core.graphics.ColorUtils
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorParams
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult

object ExtractColorUtils {

    private const val TAG = "ExtractColorUtils "

    /**
     * 截取场景图的下部分并提取颜色，截取失败时使用整张图
     * @param bitmap 场景图
     * @return 提取到的颜色
     */
    fun getSceneColor(bitmap: Bitmap): ExtractColorResult {
        // Bitmap.createBitmap throws IllegalArgumentException when the rectangle x 0..2112, y
        // 740..1080 does not fit inside the source, so smaller images fall back to the whole
        // bitmap.
        val partBitmap = try {
            Bitmap.createBitmap(bitmap, 0, 740, 2112, 340)
        } catch (e: Exception) {
            Logger.d("BackgroundView", "截取下部分壁纸error： $e")
            null
        }
        return extractColors(partBitmap ?: bitmap)
    }

    fun extractColors(bitmap: Bitmap): ExtractColorResult {
        // Scaling by 0.125 cuts the pixel count about 64-fold before the per-pixel loop; a
        // 2112-wide strip becomes 264 wide.
        val averageBitmap = zoomBitmap(bitmap, 0.125f)
        val averageColor = getAverageColor(averageBitmap)
        val backgroundColor = getScenePageColor(averageColor)
        return ExtractColorResult(backgroundColor[0], backgroundColor[1])
    }

    fun zoomBitmap(bitmap: Bitmap, scale: Float): Bitmap {
        val startTime = System.currentTimeMillis()
        val matrix = Matrix()
        // 缩放原图
        matrix.postScale(scale, scale, 0f, 0f)
        // Passing filter = true blends neighbouring pixels while downscaling instead of picking
        // single samples, so the average reflects the whole image.
        val zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        Log.d(TAG, "zoomBitmap scale: $scale time: ${System.currentTimeMillis() - startTime}")
        return zoomBitmap
    }

    /**
     * 计算Bitmap的平均颜色值
     *
     * @param targetBitmap 目标位图
     * @return 平均颜色值
     */
    private fun getAverageColor(targetBitmap: Bitmap): Int {
        var pixelNum = 0
        var redNum = 0
        var greenNum = 0
        var blueNum = 0

        val width = targetBitmap.width
        val height = targetBitmap.height
        var i = 0
        // Sums each channel over every pixel; at the shrunken size Int cannot overflow, e.g. 264 x
        // 42 pixels x 255 is under 3 million.
        while (i < width) {
            for (j in 0 until height) {
                val color = targetBitmap.getPixel(i, j)
                // 累加颜色值
                redNum += Color.red(color)
                greenNum += Color.green(color)
                blueNum += Color.blue(color)
                pixelNum += 1
            }
            i++
        }
        // 求取平均值
        redNum /= pixelNum
        greenNum /= pixelNum
        blueNum /= pixelNum
        return Color.rgb(redNum, greenNum, blueNum)
    }


    /**
     * 依据指定的颜色值获取主页的渐变色
     *
     * @param color 指定的颜色值
     * @return IntArray
     */
    private fun getScenePageColor(color: Int): IntArray {
        // 饱和度的增量
        val scale = 0.05f

        // HSV值
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        val tone = hsv[0]
        // Saturation is capped at 0.8 before 0.05 is added, so it ends in 0.05..0.85; e.g. 0.3
        // becomes 0.35 and 0.95 becomes 0.85.
        val saturation = hsv[1].let { if (it > 0.8f) 0.8f else it } + scale
        // 亮度的减量
        val valueScale = 0.05f

        // Brightness is clamped to 0.15..0.4 and then lowered by 0.05, giving 0.10..0.35; e.g. 0.6
        // becomes 0.35 and 0.1 becomes 0.10.
        val lightness = when {
            hsv[2] < 0.15f -> 0.15f
            hsv[2] > 0.4f -> 0.4f
            else -> hsv[2]
        } - valueScale

        val hsvStartColor = floatArrayOf(
            tone,
            saturation,
            lightness
        )
        val startColor = Color.HSVToColor(hsvStartColor)
        Log.d(TAG, "startColor:$startColor")

        // The end colour reuses the start HSV values unchanged, so startColor and endColor are
        // equal.
        val saturationEnd = saturation
        val lightnessEnd = lightness
        val hsvEndColor = floatArrayOf(
            tone,
            saturationEnd,
            lightnessEnd
        )
        val endColor = Color.HSVToColor(hsvEndColor)
        Log.d(TAG, "endColor: $endColor")
        // 返回渐变色colors

        return arrayListOf(startColor, endColor).toIntArray()
    }

    /**
     * 依据Bitmap获取颜色
     *
     */
    fun getBitmapColor(params: ExtractColorParams): ExtractColorResult {

        val startTime = System.currentTimeMillis()
        val averageBitmap = zoomBitmap(params.bitmap, 0.125f)
        val averageColor = getAverageColor(averageBitmap)
        val changeHsv = changeHsv(averageColor, params)
        Logger.d(TAG, "getBitmapColor Time: ${System.currentTimeMillis() - startTime}")
        return changeHsv
    }

    private fun changeHsv(
        color: Int,
        colorParams: ExtractColorParams
    ): ExtractColorResult {
        val startTime = System.currentTimeMillis()
        // HSV值
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // Each HSV channel is clamped into its start..end range from the params; with toneStart 30
        // and toneEnd 60, a hue of 200 becomes 60 and a hue of 10 becomes 30.
        val tone = when {
            hsv[0] < colorParams.toneStart -> colorParams.toneStart
            hsv[0] > colorParams.toneEnd -> colorParams.toneEnd
            else -> hsv[0]
        }
        val saturation = when {
            hsv[1] < colorParams.saturationStart -> colorParams.saturationStart
            hsv[1] > colorParams.saturationEnd -> colorParams.saturationEnd
            else -> hsv[1]
        }
        val lightness = when {
            hsv[2] < colorParams.lightnessStart -> colorParams.lightnessStart
            hsv[2] > colorParams.lightnessEnd -> colorParams.lightnessEnd
            else -> hsv[2]
        }

        val hsvColor = floatArrayOf(
            tone, saturation, lightness
        )
        //背景颜色
        val backgroundColor = Color.HSVToColor(hsvColor)
        //按起止透明度设置颜色
        val headerColorStart =
            ColorUtils.setAlphaComponent(
                backgroundColor,
                (colorParams.transparencyStart * 255).toInt()
            )
        // Transparency fractions become alpha bytes by multiplying by 255 and truncating: 0.9
        // gives 229 and 0 gives a fully transparent colour.
        val headerColorEnd = ColorUtils.setAlphaComponent(backgroundColor, (colorParams.transparencyEnd * 255).toInt())
        Logger.d(TAG, "changeHsv Time: ${System.currentTimeMillis() - startTime}")
        return ExtractColorResult(headerColorStart, headerColorEnd)
    }

    /**
     * 把颜色值转换为以 "#" 开头的6位十六进制颜色字符串
     *
     * @param colorInt 颜色值，Alpha通道会被忽略
     * @return 以 "#" 开头的6位颜色字符串，hex表示
     */
    fun int2Hex(colorInt: Int): String {
        // Masking with 0xFFFFFF drops the alpha byte, so 0x80336699 formats as #336699 with
        // uppercase digits.
        return String.format("#%06X", 0xFFFFFF and colorInt)
    }
}
