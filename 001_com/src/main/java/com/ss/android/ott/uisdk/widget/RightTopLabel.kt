/*
 * Draws a text label on top of a gradient-filled background shape whose corner rounding and colors
 * can be switched at run time. The background is a rounded-rectangle path filled by a separate
 * paint whose shader depends on the current label style. The superclass then draws the text over
 * it. A size change rebuilds both the path and the shader. Style setters rebuild only the part
 * they affect and then redraw. A shader can only be built once the view has a nonzero size, so a
 * style set before layout takes effect at the first size change.
 */
package com.ss.android.ott.uisdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.helper.Style
import com.ss.android.ott.uisdkadapter.R
import kotlin.math.sqrt

class RightTopLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0
    //style
    private var style = RightTopLabelStyle.STYLE_FIRST
    //cornor Style
    private var cornerStyle: Style = Style.StyleFive
    /**
     * Background paint, kept separate from the text paint; its shader is set only by
     * applyGradient.
     */
    private val paint = Paint()
    private val path = Path()

    private val rect = RectF()
    private var cornorRadius = 0f
    init {
        cornorRadius = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor)
        paint.isAntiAlias = true

        // This is the text paint from the superclass, not the background paint field above.
        getPaint().isFakeBoldText = true
    }

    override fun onDraw(canvas: Canvas?) {
        drawGradientPath(canvas)
        // Called after the background so the text is painted over the gradient.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips rebuilding the path and shader when the size has not changed.
        if (w != oldw || h != oldh) {
            viewWidth = w
            viewHeight = h
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            updateRoundRectPath()
            applyStyleColors()
        }
    }

    private fun updateRoundRectPath() {
        val isZero = cornerStyle is Style.StyleZero
        // Holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, in that order.
        val radii = FloatArray(8)
        if (isZero) {
            for (i in radii.indices) {
                radii[i] = cornorRadius
            }
        } else {
            // Rounds only the top-right and bottom-left corners; with radius 8 this gives
            // [0,0,8,8,0,0,8,8].
            radii[0] = 0f
            radii[1] = 0f
            radii[2] = cornorRadius
            radii[3] = cornorRadius
            radii[4] = 0f
            radii[5] = 0f
            radii[6] = cornorRadius
            radii[7] = cornorRadius
        }

        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    private fun drawGradientPath(canvas: Canvas?) {
        // No shader exists until applyGradient has run with a nonzero size, so nothing is drawn
        // before then.
        if (paint.shader == null) return
        canvas?.drawPath(path, paint)
    }

    private fun applyGradient(colors: IntArray, positions: FloatArray? = null, type: Int = 0) {
        if (viewWidth == 0 || viewHeight == 0) return

        // type 1: radial gradient centred at the bottom-left corner, otherwise a diagonal linear gradient
        val shader = if (type == 1) {
            // The view's diagonal, so the radial gradient centred at the bottom-left corner just
            // reaches the top-right corner; a 30x40 view gives radius 50.
            val radius = sqrt((viewWidth * viewWidth + viewHeight * viewHeight).toFloat())
            RadialGradient(0f, viewHeight.toFloat(), radius, colors, positions, Shader.TileMode.CLAMP)
        } else {
            // Runs from the top-right corner (w,0) to the bottom-left corner (0,h).
            LinearGradient(
                    viewWidth.toFloat(), 0f, 0f, viewHeight.toFloat(),
                    colors, positions, Shader.TileMode.CLAMP
            )
        }

        paint.shader = shader
    }

    fun setStyle(style: RightTopLabelStyle) {
        this.style = style
        applyStyleColors()
        invalidate() // 必须加上刷新绘制
    }

    fun setCornerStyle(style: Style) {
        this.cornerStyle = style
        updateRoundRectPath()
        invalidate()
    }

    // ==================== Style 颜色处理 ====================
    private val mNormalColors: IntArray by lazy {
        UisdkInitService.getContext().resources.getIntArray(R.array.default_right_top_label_color)
    }

    private val mNormalPosition: FloatArray by lazy {
        // Stored as whole percentages and scaled to fractions, so 0, 60, 100 become 0, 0.6, 1.0;
        // the count must match the number of colors in mNormalColors.
        UisdkInitService.getContext().resources.getIntArray(
            R.array.default_right_top_label_color_position
        ).map { it / 100f }.toFloatArray()
    }

    private val mGoldenColors: IntArray by lazy {
        UisdkInitService.getContext().resources.getIntArray(R.array.golden_right_top_label_color)
    }

    private val mGrayColors: IntArray by lazy {
        // Uses the same color twice because Android gradients need at least two colors, which
        // gives a flat gray fill.
        IntArray(2) { ContextCompat.getColor(UisdkInitService.getContext(), R.color.bg_label_gray) }
    }

    private fun applyStyleColors() {
        when (style) {
            RightTopLabelStyle.STYLE_FIRST ->
                applyGradient(mNormalColors, mNormalPosition, 1)

            RightTopLabelStyle.STYLE_SECOND ->
                applyGradient(mGoldenColors)

            RightTopLabelStyle.STYLE_THIRD ->
                applyGradient(mGrayColors)
        }
    }

    fun setCornerRadius(radius: Float) {
        if (cornorRadius != radius) {
            cornorRadius = radius
            updateRoundRectPath()
            invalidate()
        }
    }
}
