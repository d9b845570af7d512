/*
 * Draws a rounded rectangle filled with a diagonal linear gradient and animates it through five
 * start/end color pairs. One ValueAnimator blends pair mCurrentIndex into pair mNextIndex. On each
 * frame, setColors rebuilds the gradient and stores the colors so that onSizeChanged can rebuild
 * it at the new size. When a step ends, the listener moves both indices forward by one modulo five
 * and calls playAnimation again, so a full pass runs five steps and comes to rest on the first
 * pair. stopAnimation pauses the animator and shows the first pair again.
 */
package com.ralsadex.mllauncher.mlguide.beginner

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.mllauncher.mlwidget.R

/**
 * Rounded background that cycles its diagonal gradient through a fixed set of color pairs.
 */
class BeginnerGuideItemBgColorsView(context: Context?, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Shared by onDraw, which sets its shader to the latest gradient before every draw.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Entry i pairs with mEndColorList[i]. The listener wraps indices with a literal 5, so both
     * lists must hold exactly five entries.
     */
    private val mStartColorList = mutableListOf(
        0xFF30323F.toInt(),
        0xFF2C3F40.toInt(),
        0xFF493D32.toInt(),
        0xFF4B3734.toInt(),
        0xFF2C323E.toInt()
    )
    private val mEndColorList = mutableListOf(
        0xFF535B63.toInt(),
        0xFF4E5F5C.toInt(),
        0xFF736451.toInt(),
        0xFF755D59.toInt(),
        0xFF474F5C.toInt()
    )
    /**
     * Last colors given to setColors, kept so that onSizeChanged can rebuild the gradient for new
     * bounds.
     */
    private var mCurrentStartColor = 0
    private var mCurrentEndColor = 0
    /**
     * The first gradient is built during init, when width and height are still zero, so it only
     * becomes usable after onSizeChanged rebuilds it.
     */
    private var mLinearGradient: LinearGradient? = null
    private val mArgbAnimator = ValueAnimator.ofFloat(0f, 1.0f)
    private val mArgbEvaluator = ArgbEvaluator()
    private var mCurrentIndex = 0
    private var mNextIndex = mCurrentIndex + 1
    private val mRadius: Int

    // Advances to the next color pair and keeps playing until the cycle wraps back to the first one
    private val mListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // Example: when the step from pair 4 to pair 0 ends, mCurrentIndex becomes 0 and
            // mNextIndex becomes 1, and no new step is started.
            mCurrentIndex = (mCurrentIndex + 1) % 5
            mNextIndex = (mCurrentIndex + 1) % 5
            if (mCurrentIndex != 0) {
                playAnimation()
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    init {
        mPaint.style = Paint.Style.FILL
        mRadius = resources.getDimensionPixelSize(R.dimen.normal_corner)
        initAnimation()
    }

    private fun initAnimation() {
        // Each step lasts 500 ms and is preceded by the 500 ms start delay set in playAnimation.
        mArgbAnimator.duration = 500
        mArgbAnimator.interpolator =
            EaseCubicInterpolator(0.61f, 0.00f, 0.00f, 1.00f)
        mArgbAnimator.addUpdateListener { animation ->
            val currentValue = animation.animatedFraction
            // Both ends of the gradient are blended with the same fraction, so they reach the next
            // pair together.
            val startColor = mArgbEvaluator.evaluate(
                currentValue,
                mStartColorList[mCurrentIndex],
                mStartColorList[mNextIndex]
            ) as Int
            val endColor = mArgbEvaluator.evaluate(
                currentValue,
                mEndColorList[mCurrentIndex],
                mEndColorList[mNextIndex]
            ) as Int
            setColors(startColor, endColor)
        }
        mArgbAnimator.addListener(mListener)
        // Shows the first pair before any animation has run.
        setColors(mStartColorList[mCurrentIndex], mEndColorList[mCurrentIndex])
    }

    private fun setColors(startColor: Int, endColor: Int) {
        mCurrentStartColor = startColor
        mCurrentEndColor = endColor
        // Runs from bottom-left (0, height) to top-right (width, 0). CLAMP repeats the end colors
        // beyond those points.
        mLinearGradient = LinearGradient(
            0f,
            height.toFloat(),
            width.toFloat(),
            0f,
            mCurrentStartColor,
            mCurrentEndColor,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    fun playAnimation() {
        // A view that is not visible keeps its current colors, and the chain of steps started from
        // the listener stops at that point.
        if (visibility == VISIBLE) {
            mArgbAnimator.startDelay = 500
            mArgbAnimator.start()
        }
    }

    fun stopAnimation() {
        // Pausing does not reach onAnimationEnd, so the listener does not advance the indices that
        // are reset here.
        mArgbAnimator.pause()
        mCurrentIndex = 0
        mNextIndex = mCurrentIndex + 1
        setColors(mStartColorList[mCurrentIndex], mEndColorList[mCurrentIndex])
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stored gradient was built with the old width and height, so it is rebuilt with the
        // same colors.
        setColors(mCurrentStartColor, mCurrentEndColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.shader = mLinearGradient
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            mRadius.toFloat(),
            mRadius.toFloat(),
            mPaint
        )
    }
}
