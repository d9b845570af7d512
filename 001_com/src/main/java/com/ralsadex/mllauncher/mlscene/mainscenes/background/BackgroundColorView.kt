/*
 * Paints the whole view with a vertical three-stop gradient that starts as a fully transparent
 * start color, passes through a blended center color and ends at the end color. setColor stores
 * the colors and drops the cached gradient, and so does onSizeChanged. onDraw rebuilds the
 * gradient lazily from the current height and then fills the view bounds with it.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.ColorUtils

class BackgroundColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val mPaint = Paint()
    private var mLinearGradient: LinearGradient? = null
    private var mStartColor: Int = -1
    private var mCenterColor: Int = -1
    private var mEndColor: Int = -1
    private val mArgbEvaluator = ArgbEvaluator()

    fun setColor(startColor: Int, endColor: Int) {
        // Both colors are compared, so a call that changes neither is ignored.
        if (mStartColor == startColor && mEndColor == endColor) return
        mStartColor = startColor
        mEndColor = endColor
        Logger.d("切换壁纸", "setColor startColor: ${ColorUtils.int2RgbString(startColor)}")
        Logger.d("切换壁纸", "setColor endColor: ${ColorUtils.int2RgbString(mEndColor)}")
        mLinearGradient = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mLinearGradient = null
    }

    override fun onDraw(canvas: Canvas) {
        Logger.d("切换壁纸", "onDraw startColor: ${ColorUtils.int2RgbString(mStartColor)}")
        Logger.d("切换壁纸", "onDraw endColor: ${ColorUtils.int2RgbString(mEndColor)}")
        super.onDraw(canvas)
        // -1 is the unset default, so nothing is drawn until setColor supplies a start color. An
        // opaque white start color, whose int value is also -1, likewise draws nothing.
        if (mStartColor == -1) return
        if (mLinearGradient == null) {
            // The middle stop sits 340 px from the top. For example, height 1080 gives an offset
            // of about 0.315, and the center color is the start-to-end blend at that same
            // fraction.
            val offset = 340f / height
            mCenterColor = mArgbEvaluator.evaluate(
                offset,
                mStartColor,
                mEndColor
            ) as Int
            mLinearGradient = LinearGradient(
                0f,
                0f,
                0f,
                height.toFloat(),
                intArrayOf(ColorUtils.setAlphaComponent(mStartColor, 0), mCenterColor, mEndColor),
                floatArrayOf(0f, offset, 1f),
                Shader.TileMode.CLAMP
            )
        }
        mPaint.shader = mLinearGradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), mPaint)
    }
}
