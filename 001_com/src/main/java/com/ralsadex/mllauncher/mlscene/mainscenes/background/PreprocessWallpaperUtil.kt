/*
 * Turns a wallpaper bitmap into a version whose top 740 rows stay as they are and whose next 340
 * rows fade from sharp into blurred, then derives two gradient colors from the original image's
 * average color. preprocessWallpaper drives every step: it cuts the two strips and sends the lower
 * one through zoomAndBlur (half scale, zoomAndBlurImage, double scale). It then joins the strips
 * with combineBitmap and writes the pixels, colors and new bitmap back into the BlurWallpaper it
 * was given. zoomAndBlurImage builds the sharp-to-blurred cross-fade from a top-down alpha fade of
 * the strip laid over a bottom-up fade of its blur, using alphaBitmap and compoundBitmap. Only
 * preprocessWallpaper writes state, and only into the wallpaper passed in.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.Log

import com.ralsadex.mllauncher.mlblurview.blur.BlurUtils
import com.ralsadex.mllauncher.mlblurview.blur.FastBlur
import com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb.BlurWallpaper

/**
 * bitmap预处理工具类
 */
object PreprocessWallpaperUtil {
    const val TAG = "PWallpaperUtil"

    //默认调整分辨率的有效面积，超过该面积才调整
    private const val DEFAULT_RESIZE_BITMAP_AREA = 2291760

    /**
     *  将处理好的bitmap存到blurWallpaper中，
     *  上半部分保持原图，下半部分做模糊渐变处理
     **/
    fun preprocessWallpaper(wallpaper: BlurWallpaper) {
        // A wallpaper without a bitmap is left untouched. The source needs at least 1080 rows (740
        // + 340), since createBitmap throws when the cut rectangle leaves the image; rows below
        // 1080 are dropped from the result.
        val bitmap = wallpaper.bitmap ?: return
        val seamlessPart = cutoutBitmapFromBitmap(bitmap, 0, 0, bitmap.width, 740)
        val blurPart = cutoutBitmapFromBitmap(bitmap, 0, 740, bitmap.width, 340)
        //添加模糊渐变
        val finishPart = zoomAndBlur(blurPart)
        //再拼接成一张图
        val newBitmap = combineBitmap(seamlessPart, finishPart)
        //计算平均色
        val startColor = getAverageColor(bitmap)
        //求hsv，得到两个渐变色
        val res = changeHsv(startColor)
        //将bitmap的像素保存到缓存
        val newBitmapId = IntArray(newBitmap.width * newBitmap.height)
        // Pixels are copied row by row (stride = width) into one flat array, and that array, not
        // the Bitmap, is what saveBitmapIntoCurrent receives.
        newBitmap.getPixels(
            newBitmapId,
            0,
            newBitmap.width,
            0,
            0,
            newBitmap.width,
            newBitmap.height
        )
        //更新壁纸实体里面的内容，图片，颜色信息
        wallpaper.startColor = res[0]
        // Both colors come from the average of the whole original bitmap, not from the processed
        // one.
        wallpaper.endColor = res[1]
        wallpaper.bitmapUrl =  BlurWallpaperUtil.saveBitmapIntoCurrent(wallpaper.id, newBitmapId)
        // The bitmap is swapped only after its pixels were handed to saveBitmapIntoCurrent, so
        // from here on the entity holds the 1080-row processed image.
        wallpaper.bitmap = newBitmap
    }

    /**
     * 对图片进行缩小，再全局模糊并进行渐变透明处理，最后放大回原来的大小
     * @param  bitmap 待处理的bitmap
     * @return bitmap 处理后的bitmap
     * */
    private fun zoomAndBlur(bitmap: Bitmap): Bitmap {
        //1. 缩小图片到0.5
        //2.全局模糊
        //3.然后从上到下渐变透明
        val halfBitmap: Bitmap = zoomBitmap(bitmap, 0.5f)
        // Working at half size means the blur and alpha passes touch a quarter of the pixels; the
        // 2× zoom afterwards brings the strip back to about its original size, with filtering
        // smoothing the upscale.
        var blurBitmap: Bitmap = zoomAndBlurImage(halfBitmap)
        blurBitmap = zoomBitmap(blurBitmap, 2f)
        //再最后一步 zoom回原来的大小
        return blurBitmap
    }

    /**
     * Scales about the origin with bilinear filtering; the matrix maps the whole source, so the
     * output is about width × scale by height × scale.
     */
    private fun zoomBitmap(bitmap: Bitmap, scale: Float): Bitmap {
        val startTime = System.currentTimeMillis()
        val matrix = Matrix()
        matrix.postScale(scale, scale, 0f, 0f)
        val newBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        val totalTime = System.currentTimeMillis() - startTime
        Log.d(TAG, "zoomBitmap scale: $scale time: $totalTime")
        return newBitmap
    }


    /**
     * 从bitmap剪切出一个mBitmap
     * */
    private fun cutoutBitmapFromBitmap(bitmap: Bitmap, startX: Int, startY: Int, w: Int, h: Int): Bitmap {
        // createBitmap throws IllegalArgumentException if startX + w or startY + h goes past the
        // source's width or height.
        return Bitmap.createBitmap(bitmap, startX, startY, w, h)
    }

    /**
     * 针对屏幕blur使用的模糊
     * @param targetBitmap 待模糊的bitmap
     * @return 模糊成功的bitmap，越往下越模糊，半径为1到19
     */
    private fun blurTargetBitmap(targetBitmap: Bitmap): Bitmap {
        val startTime = System.currentTimeMillis()
        val height: Int = targetBitmap.height
        val width: Int = targetBitmap.width
        val totalPixel = IntArray(height * width)
        /**
         * 通过HashMap将各个半径的模糊结果先算好，后续直接通过下标取，避免重复计算
         */
        val blurMap = HashMap<Int, IntArray>()
        // Nineteen full-image blurs (radius 1 to 19) are computed up front, each an IntArray of
        // width × height, so memory holds 19 copies of the image at once.
        for (radius in 1 until 20) {
            val pixel = BlurUtils.blurForPreprocessWallpaperUtil(targetBitmap, radius, true)
            blurMap[radius] = pixel
        }
        var index = 0
        for (heightIndex in 0 until height) {
            // Each output row is copied from the blur whose radius getRadius picks for that row,
            // so the top row comes from radius 1 and the bottom row from radius 19.
            val temp: Int = getRadius(heightIndex, height, 1, 20)
            blurMap[temp]?.let { it1 ->
                System.arraycopy(
                    it1,
                    index,
                    totalPixel,
                    index,
                    width
                )
            }
            index += width
        }
        //将像素保存到bitmap中，并返回
        val blurTargetBitmap = Bitmap.createBitmap(totalPixel, width, height, Bitmap.Config.ARGB_8888)
        Log.d(TAG, "blurTargetBitmap：结束 Time: ${System.currentTimeMillis() - startTime}")
        return blurTargetBitmap
    }
    /**
     * 高斯模糊全图，再对全图进行改变alpha处理，即渐变透明
     * @param bitmap 待处理的bitmap
     * @return 处理后的ARGB的bitmap
     * */
    private fun zoomAndBlurImage(bitmap: Bitmap): Bitmap {
        val blurTime = System.currentTimeMillis()
        //将bitmap复制一份
        var fadedBitmap = Bitmap.createBitmap(bitmap)
        //将复制的bitmap从上到下渐变透明
        fadedBitmap = alphaBitmap(fadedBitmap, true)
        // The blur runs on the unfaded half-size input, not on fadedBitmap.
        val blurBitmap: Bitmap = FastBlur.blur(bitmap,10, true)
        //将模糊后的bitmap处理透明
        val fadedBlurBitmap = alphaBitmap(blurBitmap, false)
        val totalTime = System.currentTimeMillis() - blurTime
        Log.d(TAG, "zoomAndBlurImage2:Time: $totalTime")
        // The faded blur is drawn first and the faded sharp copy over it: near the top the sharp
        // copy is almost opaque, near the bottom almost transparent, so the blur shows through
        // increasingly toward the bottom.
        return compoundBitmap(fadedBitmap, fadedBlurBitmap)
    }

    /**
     * bitmap从上到下（或从下到上）进行alpha透明度递减化
     * @param bitmap 需要处理的原始bitmap
     * @param isDown true 从上到下透明度递减
     *               false 从下到上透明度递减
     * @return bitmap 成功进行透明处理的bitmap
     */
    private fun alphaBitmap(bitmap: Bitmap, isDown: Boolean): Bitmap {
        val alphaTime = System.currentTimeMillis()
        //只读取像素，不会修改原来的bitmap数据
        val pixel = IntArray(bitmap.width * bitmap.height)
        //读取所有像素点
        bitmap.getPixels(pixel, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        var alpha = 255 * 100 / 100
        // Alpha is recomputed once per row, when i reaches a row start, from a percentage that
        // drops by 100/height each row. Example with height 4: dSum is 25, so fading downward the
        // rows get alpha 191, 127, 63 and 0.
        val dSum: Float = 100.toFloat() / bitmap.height.toFloat()
        var sum = 100f
        if (isDown) {
            for (i in pixel.indices) {
                if (i % bitmap.width == 0) {
                    sum -= dSum
                    alpha = (255 * sum / 100).toInt()
                }
                // The RGB bits stay; any alpha the pixel had is overwritten, not multiplied.
                pixel[i] = (pixel[i] and 0xffffff) or (alpha shl 24)
            }
        } else {
            // Walking the indices from the end makes the alpha fall toward the top instead of the
            // bottom.
            for (i in pixel.indices.reversed()) {
                if (i % bitmap.width == 0) {
                    sum -= dSum
                    alpha = (255 * sum / 100).toInt()
                }
                pixel[i] = pixel[i] and 0xffffff or (alpha shl 24)
            }
        }
        //用修改过的像素生成新的bitmap
        val newBitmap =
            Bitmap.createBitmap(pixel, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val totalTime = System.currentTimeMillis() - alphaTime
        Log.d(TAG, "alphaBitmap isDown:$isDown totalTime: $totalTime")
        return newBitmap!!
    }

    /**
     * topBitmap叠加在bottomBitmap之上
     * */
    private fun compoundBitmap(topBitmap: Bitmap, bottomBitmap: Bitmap): Bitmap {
        // The output takes topBitmap's size, and drawing bottomBitmap first lets topBitmap blend
        // over it by its per-pixel alpha.
        val newBitmap = Bitmap.createBitmap(topBitmap.width, topBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(bottomBitmap, 0f, 0f, null)
        canvas.drawBitmap(topBitmap, 0f, 0f, null)
        canvas.save()
        canvas.restore()
        return newBitmap
    }

    /**
     * 将第1个bitmap和第二个bitmap合并生产一张全新的图片
     * @param topBitmap 目标图片的上面部分
     * @param bottomBitmap 目标图片的下面部分
     * @return bitmap 合并成功的bitmap
     */
    private fun combineBitmap(topBitmap: Bitmap, bottomBitmap: Bitmap): Bitmap {
        // Width comes from topBitmap only: a wider bottomBitmap is clipped, a narrower one leaves
        // transparent pixels at the right.
        val w = topBitmap.width
        val h = topBitmap.height + bottomBitmap.height
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(topBitmap, 0f, 0f, null)
        canvas.drawBitmap(bottomBitmap, 0f, topBitmap.height.toFloat(), null)
        canvas.save()
        canvas.restore()
        return newBitmap
    }

    /**
     * 求平均色
     * */
    private fun getAverageColor(targetBitmap: Bitmap): Int {
        val bitmap = scaleBitmapDown(targetBitmap)
        val width = bitmap.width
        val height = bitmap.height
        var pixel: Int
        var r: Int
        var g: Int
        var b: Int
        var rSum = 0
        var gSum = 0
        var bSum = 0
        var count = 0
        for (x in 0 until width) {
            for (y in 0 until height) {
                pixel = bitmap.getPixel(x, y)
                r = Color.red(pixel)
                g = Color.green(pixel)
                b = Color.blue(pixel)
                rSum += r
                gSum += g
                bSum += b
                count++
            }
        }
        // Alpha is ignored and each sampled pixel counts equally; integer division truncates, e.g.
        // a sum of 1000 over 3 pixels gives 333.
        rSum /= count
        gSum /= count
        bSum /= count
        return Color.rgb(rSum, gSum, bSum)
    }

    /**
     * 由平均色求出两个渐变色：H不变，S不大于80%，V限制在15%到40%之间
     * */
    private fun changeHsv(color: Int): IntArray {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // 第二个颜色饱和度加0.05，亮度减0.15
        val hsv2 = FloatArray(3)
        val hsv3 = FloatArray(3)
        hsv2[0] = hsv[0]
        hsv3[0] = hsv[0]
        // Example: an average of H 200, S 0.9, V 0.6 gives start (200, 0.8, 0.4) and end (200,
        // 0.85, 0.25).
        hsv2[1] = if (hsv[1] > 0.8f) 0.8f else hsv[1]
        hsv3[1] = hsv2[1] + 0.05f
        hsv2[2] = if (hsv[2] < 0.15f) {
            0.15f
        } else {
            if (hsv[2] > 0.4f) 0.4f else hsv[2]
        }
        // Since V was first clamped to at least 0.15, the end value never drops below 0; at V 0.15
        // the end color is black. End saturation is at most 0.85.
        hsv3[2] = hsv2[2] - 0.15f
        val startColor = Color.HSVToColor(hsv2)
        Log.d(TAG, "startColor:$startColor")
        val endColor = Color.HSVToColor(hsv3)
        Log.d(TAG, "endColor: $endColor")
        return intArrayOf(startColor, endColor)
    }

    /**
     * 按指定面积调整bitmap尺寸
     *
     * @param bitmap 需要调整的图片
     * @return 调整尺寸后的新图
     */
    private fun scaleBitmapDown(bitmap: Bitmap): Bitmap {
        val area = bitmap.width * bitmap.height
        // Example: 4000 × 3000 is 12,000,000 pixels, so the factor is √(2291760 / 12000000) ≈
        // 0.437 and the result, rounded up, is 1749 × 1312.
        val scalingFactor = if (area > DEFAULT_RESIZE_BITMAP_AREA) {
            Math.sqrt(
                DEFAULT_RESIZE_BITMAP_AREA.toDouble() / area
            )
        } else {
            -1.0
        }
        // -1 marks no scaling, so images at or under the cap are returned as they are.
        if (scalingFactor <= 0) {
            return bitmap
        }
        val width = Math.ceil(bitmap.width * scalingFactor).toInt()
        val height = Math.ceil(bitmap.height * scalingFactor).toInt()
        // Without filtering each output pixel is a sampled source pixel.
        return Bitmap.createScaledBitmap(bitmap, width, height, false)
    }

    /**
     * 通过公式计算从上到下（强转int类型，有误差），在数组区域找到该点对应模糊map的key，获取对应的pixel
     * @param `y` 当前处理的坐标位置
     * @param height bitmap的真实高度
     * @param minRadius 最小的模糊半径
     * @param maxRadius 最大的模糊半径
     */
    private fun getRadius(y: Int, height: Int, minRadius: Int, maxRadius: Int): Int {
        // Maps a row to a radius from minRadius to maxRadius - 1: with height 340 and radii 1 to
        // 20, y = 0 gives 1 and y = 339 gives (339/340 × 19 = 18.94, truncated to 18) + 1 = 19,
        // matching blurMap's keys.
        return (1.0f * y / height * (maxRadius - minRadius)).toInt() + minRadius
    }

}
