/*
 * Fills a rounded-rectangle path with a bitmap, with the rounded corners chosen by a Style.
 * setCornerRadius builds the eight radii. onBoundsChange rebuilds the path for the new bounds and
 * installs a BitmapShader over the bitmap cropped to the bounds size, and draw fills that path.
 * The cropped bitmap lives in the companion, so all instances share one cache. setCornerRadius
 * should come before non-empty bounds arrive, since addRoundRect needs eight radii and the array
 * starts empty.
 */
package com.ss.android.ott.uisdk.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.ss.android.ott.uisdk.helper.Style
import com.ss.android.ott.uisdk.helper.crop

internal class BitmapRoundDrawable(private val bitmap: Bitmap?) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()
    private val path = Path()
    /**
     * Uses the Path order of x and y radius for top-left, top-right, bottom-right, then
     * bottom-left, and stays empty until setCornerRadius runs.
     */
    private var radii = floatArrayOf()

    init {
        paint.style = Paint.Style.FILL
    }

    fun setCornerRadius(radius: Float, style: Style) {
        // StyleOne rounds the two left corners, StyleTwo the right, StyleThree the top and
        // StyleFour the bottom; any other Style rounds all four. Example: StyleThree with 8 gives
        // 8,8,8,8,0,0,0,0.
        radii = when(style) {
            is Style.StyleOne -> floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            is Style.StyleTwo -> floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            is Style.StyleThree -> floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            is Style.StyleFour -> floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            else -> FloatArray(8) { radius }
        }
        // Before any bounds arrive, rect is empty, so this path stays empty and draw skips it
        // until onBoundsChange rebuilds it.
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        // Empty bounds are skipped, keeping the previous path and shader.
        bounds?.takeIf { !it.isEmpty }?.let {
            rect.set(it)
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)

            // The last* fields are in the companion, so every instance shares one cached scaled
            // bitmap. It is re-cropped only when a cached bitmap is null or recycled, the source
            // differs, or the size differs.
            val shouldUpdate = (lastSourceBitmap == null ||
                lastSourceBitmap !== bitmap ||
                lastScaledBitmap == null ||
                lastSourceBitmap?.isRecycled == true ||
                lastScaledBitmap?.isRecycled == true ||
                lastWidth != it.width() ||
                lastHeight != it.height())
            if (shouldUpdate) {
                lastSourceBitmap = bitmap
                if (bitmap != null) {
                    lastScaledBitmap = bitmap.crop(it.width(), it.height())
                    lastWidth = it.width()
                    lastHeight = it.height()
                }
            }
            // With a null bitmap no shader is set, so the path is filled with the paint's own
            // color.
            lastScaledBitmap?.takeIf { bitmap != null }?.let {
                paint.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }

        }
    }

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }

    /**
     * The alpha also scales the bitmap drawn through the shader.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private var lastSourceBitmap: Bitmap? = null
        private var lastScaledBitmap: Bitmap? = null
        private var lastWidth: Int = 0
        private var lastHeight: Int = 0
    }
}
