/*
 * Draws a rounded rectangle as a gradient stroke, with an optional solid fill underneath.
 * onBoundsChange insets the drawing rect by half the border width and sets the stroke shader. That
 * shader is either a linear gradient from setGradientColors or the applyGradient helper when
 * either color is 0. setGradientColors reapplies the shader at once if bounds already exist. draw
 * paints only after non-empty bounds have arrived.
 */
package com.ss.android.ott.uisdk.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.ss.android.ott.uisdk.helper.applyGradient

class RoundRectDrawable(
    private val radius: Float,
    private val borderWidth: Float,
    private val fillColor: Int = 0
) : Drawable() {
    private var startColor = 0
    private var endColor = 0

    private val strokePaint: Paint = Paint()
    private val mFillPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = fillColor
        }
    }
    /**
     * Holds the Rect last passed to onBoundsChange; setGradientColors checks it to know whether
     * bounds have arrived.
     */
    private var bounds = Rect()
    private val boundsRect = RectF()

    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = borderWidth
    }

    override fun draw(canvas: Canvas) {
        if (!boundsRect.isEmpty) {
            if (fillColor != 0) {
                canvas.drawRoundRect(boundsRect, radius, radius, mFillPaint)
            }
            canvas.drawRoundRect(boundsRect, radius, radius, strokePaint)
        }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            this.bounds = it

            // The stroke is centred on the rect edge, so insetting by half its width keeps it
            // inside the bounds: bounds 0,0,100,40 with a border of 4 give 2,2,98,38.
            val halfBorderWidth = borderWidth * 0.5f
            boundsRect.set(
                it.left + halfBorderWidth,
                it.top + halfBorderWidth,
                it.right - halfBorderWidth,
                it.bottom - halfBorderWidth
            )

            // The gradient runs from the bottom-left corner to the top-right corner of a rect the
            // size of the bounds.
            if (startColor != 0 && endColor != 0) {
                //填充渐变色
                strokePaint.shader = LinearGradient(
                    0f, it.height().toFloat(), it.width().toFloat(), 0f,
                    startColor, endColor, Shader.TileMode.CLAMP
                )
            } else {
                //填充默认渐变色
                strokePaint.applyGradient(
                    it.width().toFloat(),
                    0f,
                    0f,
                    it.height().toFloat()
                )
            }
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Before any bounds arrive, only the colors are stored; onBoundsChange applies them later.
     */
    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        if (!bounds.isEmpty) {
            if (this.startColor != 0 && this.endColor != 0) {
                strokePaint.shader = LinearGradient(
                    0f,
                    getBounds().height().toFloat(),
                    getBounds().width().toFloat(),
                    0f,
                    this.startColor,
                    this.endColor,
                    Shader.TileMode.CLAMP
                )
            } else {
                strokePaint.applyGradient(
                    getBounds().width().toFloat(),
                    0f,
                    0f,
                    getBounds().height().toFloat()
                )
            }
            // Redraws only when a shader was actually replaced.
            invalidateSelf()
        }
    }
}
