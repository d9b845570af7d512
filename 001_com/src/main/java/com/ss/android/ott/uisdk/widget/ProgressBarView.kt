/*
 * Draws a horizontal progress bar as thick lines: an optional secondary segment in a solid color,
 * then the primary segment from the left edge in either a solid color or a cached left-to-right
 * gradient. Colors come from the TVProgressBar attributes and can be changed through setters that
 * invalidate. Progress is a 0-100 share of the view width. The size stored by onMeasure and
 * onSizeChanged feeds onDraw, and the gradient is dropped whenever its width or colors change.
 */
package com.ss.android.ott.uisdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.ss.android.ott.uisdkadapter.R
import kotlin.math.roundToInt

class ProgressBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private var secondaryProgress = 0f
    /**
     * A value of 0 means no solid color, which makes onDraw use the gradient instead.
     */
    private var progressColor = 0
    /**
     * A value of 0 hides the secondary segment.
     */
    private var secondaryColor = 0
    private var gradientStart = 0
    private var gradientEnd = 0

    private var shader: Shader? = null
    private var viewHeight = 0f
    private var viewWidth = 0f
    private val paint = Paint()

    init {
        val typeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TVProgressBar,
                defStyleAttr, 0
        )

        progressColor = typeArray.getColor(R.styleable.TVProgressBar_first_progress_color, 0)
        gradientStart = typeArray.getColor(R.styleable.TVProgressBar_first_progress_color_start, 0xffff0000.toInt())
        gradientEnd = typeArray.getColor(R.styleable.TVProgressBar_first_progress_color_end, 0xff0000ff.toInt())
        secondaryColor = typeArray.getColor(R.styleable.TVProgressBar_second_progress_color, 0)
        typeArray.recycle()

        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    fun getProgress(): Int {
        // Rounds to the nearest integer, e.g. 42.6 gives 43.
        return progress.roundToInt()
    }

    fun getSecondaryProgress(): Int {
        return secondaryProgress.roundToInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
                resolveSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        // The gradient's end x is the width, so it must be rebuilt for a new size.
        shader = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewHeight = this.viewHeight
        val y = viewHeight / 2
        // Share of width: a width of 400 and progress of 25 give x = 100.
        val progressX = viewWidth / 100f * progress
        val secondaryProgressX = viewWidth / 100f * secondaryProgress

        // A line whose stroke width equals the height, drawn at half height, fills the full bar
        // height.
        paint.strokeWidth = viewHeight
        // Cleared each frame because a shader overrides the color; otherwise the previous frame's
        // gradient would paint the secondary segment.
        paint.shader = null

        if (secondaryColor != 0) {
            paint.color = secondaryColor
            // Runs from the primary end to the secondary end and is then overdrawn by the primary
            // segment, so it shows only where secondaryProgress exceeds progress.
            canvas.drawLine(progressX, y, secondaryProgressX, y, paint)
        }

        if (progressColor == 0) {
            // The gradient spans the full width, not just the filled part, and is cached until
            // setGradientColors or a size change clears it.
            if (shader == null) {
                shader = LinearGradient(
                    0f, 0f, viewWidth, 0f,
                    gradientStart, gradientEnd, Shader.TileMode.CLAMP
                )
            }

            paint.shader = shader
        } else {
            paint.color = progressColor
        }

        canvas.drawLine(0f, y, progressX, y, paint)

    }

    fun setProgressColor(@ColorInt color: Int) {
        // Passing 0 switches the bar back to the gradient.
        progressColor = color
        invalidate()
    }

    fun setGradientColors(@ColorInt start: Int, @ColorInt end: Int) {
        gradientStart = start
        gradientEnd = end
        shader = null
        invalidate()
    }

    fun setProgress(progress: Float) {
        // An unchanged value skips the redraw; setSecondaryProgress always redraws.
        if (this.progress == progress) {
            return
        }
        this.progress = progress
        invalidate()
    }

    fun setSecondaryProgress(progress: Float) {
        this.secondaryProgress = progress
        invalidate()
    }
}
