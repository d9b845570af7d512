/*
 * Animates a tab label between its normal, focused and secondary looks. On each animation frame it
 * blends the text colour, scale and elevation, and the alpha of the view's background.
 * doFocusViewTranAnim picks one of four transitions by focusType and ends any running transition
 * first. It keeps the live animator in mTranFocusAnimator until that animator ends. initTextView
 * instead applies the focused or normal look at once, depending on whether this view holds focus.
 * Both paths take their colours from the three colour fields and their scale bounds from the
 * companion constants.
 */
package com.ralsadex.mlauncher.subject.toplist.view.tab

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory
import com.ralsadex.uicompat.TCLTextView
import kotlin.math.roundToInt

/**
 * tab textview
 */

class TabTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    TabNavigationItem(context, attrs) {

    companion object {
        private const val TAG = "TabTextView"

        /**
         * Background alpha bounds are fractions of full opacity, which setBackgroundAlpha converts
         * to the 0–255 range a drawable uses.
         */
        private const val TAB_BG_ALPHA_MIN = 0.2f
        private const val TAB_BG_ALPHA_MAX = 1.0f
        /**
         * 1.25 is the highlighted label size in every transition that scales, and 1.0 is the
         * resting size.
         */
        private const val TAB_ITEM_SCALE_MIN = 1.0f
        private const val TAB_ITEM_SCALE_MAX = 1.25f

        /**
         * Elevation in pixels for the label in every highlighted state. The secondary end of
         * focusType 1 is the exception, where elevation is set to 0.
         */
        private const val SHADOW = 2

    }

    private val mTabItemColorNormal = Color.WHITE
    private val mTabItemColorFocus = Color.BLACK
    /**
     * Resolved once at construction from resources, through getColor and the view's context.
     */
    private val mTabItemColorSecond: Int = getColor(R.color.white_e6ffffff)


    /**
     * Holds only the current transition. endTabAnim reads it to stop a previous run, and
     * onAnimationEnd clears it.
     */
    private var mTranFocusAnimator: ValueAnimator? = null

    private var mArgbEvaluator: ArgbEvaluator? = ArgbEvaluator()



    /**
     * For types 0 and 3, isPreView chooses the direction: true moves the label from highlighted
     * toward normal, false from normal toward highlighted. Types 1 and 2 ignore it. A focusType
     * outside 0 to 3 still sets the background and runs the animator, but no frame changes
     * anything.
     */
    fun doFocusViewTranAnim(
        isPreView: Boolean,
        isSecondFocus: Boolean,
        @FocusType focusType: Int
    ) {
        Logger.d(TAG, "doFocusViewTranAnim focusType :$focusType")
        setMiddleFocusStatus(isSecondFocus)
        getTextView()?.let { textView ->
            setBackgroundResource(R.drawable.ml_subject_navigation_item_bg_full_focus)
            // Ending the previous run snaps it to its final frame before the new animator is
            // built, so an old run stops writing to the label.
            endTabAnim()
            mTranFocusAnimator =
                LauncherAnimFactory.createAnimator(500L, 0L, AnimatorUpdateListener {
                    val fraction: Float = it.animatedFraction
                    // focus color <-> normal color, full background
                    if (focusType == 0) {
                        val tabTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorFocus, mTabItemColorNormal) as Int
                        // Example at fraction 0.4: the scale is 1.0 + 0.25 × 0.6 = 1.15 and the
                        // background alpha is 0.6, written as 153. As the fraction rises, the
                        // preview label shrinks and fades.
                        val tabTextScale: Float = TAB_ITEM_SCALE_MIN + (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) * (1 - fraction)
                        val tabBgAlpha: Float = TAB_BG_ALPHA_MAX * (1 - fraction)
                        if (isPreView) {
                            setTabTextStatus(textView, tabTextColor, tabTextScale, SHADOW.toFloat())
                            setBackgroundAlpha(tabBgAlpha)
                        }

                        // These mirror the preview values: at fraction 0.4 the scale is 1.1 and
                        // the alpha 0.4, written as 102. Both sets are computed on every frame,
                        // but only the set matching isPreView is applied.
                        val tabMiddleTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorNormal, mTabItemColorFocus) as Int
                        val tabMiddleTextScale: Float = TAB_ITEM_SCALE_MIN + (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) * fraction
                        val tabMiddleBgAlpha: Float = TAB_BG_ALPHA_MAX * fraction
                        if (!isPreView) {
                            setTabTextStatus(textView, tabMiddleTextColor, tabMiddleTextScale, SHADOW.toFloat())
                            setBackgroundAlpha(tabMiddleBgAlpha)
                        }
                    }
                    // focus color -> second color
                    else if (focusType == 1) {
                        val tabMiddleTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorFocus, mTabItemColorSecond) as Int
                        // Scale stays at the maximum while the colour shifts and elevation drops
                        // to 0. Alpha falls from 1.0 to 0.2, for example 0.6 (153) at fraction
                        // 0.5.
                        setTabTextStatus(textView, tabMiddleTextColor, TAB_ITEM_SCALE_MAX, 0.0f)
                        setBackgroundAlpha(TAB_BG_ALPHA_MIN + (TAB_BG_ALPHA_MAX - TAB_BG_ALPHA_MIN) * (1 - fraction))
                    }
                    // second color -> focus color
                    else if (focusType == 2) {
                        val tabMiddleTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorSecond, mTabItemColorFocus) as Int
                        setTabTextStatus(textView, tabMiddleTextColor, TAB_ITEM_SCALE_MAX, SHADOW.toFloat())
                        // The reverse of type 1: alpha climbs from 0.2 to 1.0 and elevation stays
                        // at SHADOW.
                        setBackgroundAlpha(TAB_BG_ALPHA_MIN + (TAB_BG_ALPHA_MAX - TAB_BG_ALPHA_MIN) * fraction)
                    }
                    // second color <-> normal color, dimmed background
                    else if (focusType == 3) {
                        val tabTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorSecond, mTabItemColorNormal) as Int
                        val tabTextScale: Float = TAB_ITEM_SCALE_MIN + (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) * (1 - fraction)
                        // Unlike type 0, the alpha here only spans 0 to 0.2, so the background
                        // stays dim even at full highlight. For example, fraction 0 gives 0.2,
                        // written as 51.
                        val tabBgAlpha: Float = TAB_BG_ALPHA_MIN * (1 - fraction)

                        if (isPreView) {
                            setTabTextStatus(textView, tabTextColor, tabTextScale, SHADOW.toFloat())
                            setBackgroundAlpha(tabBgAlpha)
                        }

                        val tabMiddleTextColor: Int = mArgbEvaluator?.evaluate(fraction, mTabItemColorNormal, mTabItemColorSecond) as Int
                        val tabMiddleTextScale: Float = TAB_ITEM_SCALE_MIN + (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) * fraction
                        val tabMiddleBgAlpha: Float = TAB_BG_ALPHA_MIN  * fraction
                        if (!isPreView) {
                            setTabTextStatus(textView, tabMiddleTextColor, tabMiddleTextScale, SHADOW.toFloat())
                            setBackgroundAlpha(tabMiddleBgAlpha)
                        }
                    }
                }, object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mTranFocusAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
            mTranFocusAnimator?.start()
        }
    }

    /**
     * Applies the end state at once, without animation, to the inner text view's colour,
     * background and scale. Which state it applies depends on whether this view holds focus.
     */
    fun initTextView() {
        getTextView()?.let { textView ->
            if (hasFocus()) {
                textView.setTextColor(mTabItemColorFocus)
                textView.setBackgroundResource(R.drawable.ml_subject_navigation_item_bg_full_focus)
                textView.scaleX = TAB_ITEM_SCALE_MAX
                textView.scaleY = TAB_ITEM_SCALE_MAX
            } else {
                textView.setTextColor(mTabItemColorNormal)
                textView.setBackgroundResource(R.drawable.transparent)
                textView.scaleX = TAB_ITEM_SCALE_MIN
                textView.scaleY = TAB_ITEM_SCALE_MIN
            }
        }
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        // Drawable alpha is an integer from 0 to 255, so the fraction is scaled and rounded: 1.0
        // gives 255 and 0.6 gives 153.
        background.alpha = (bgAlpha * 255).roundToInt()
    }

    private fun endTabAnim() {
        // Only a running animator is ended here. A finished one has already cleared the field
        // through onAnimationEnd.
        if (mTranFocusAnimator != null && (mTranFocusAnimator?.isRunning == true)) {
            mTranFocusAnimator?.end()
            mTranFocusAnimator = null
        }
    }

    private fun setTabTextStatus(textView: TextView, tabItemTextColor: Int, tabItemTextScale: Float, shadow: Float) {
        textView.setTextColor(tabItemTextColor)
        textView.scaleX = tabItemTextScale
        textView.scaleY = tabItemTextScale
        // Elevation produces the label's shadow, and 0 removes it.
        textView.elevation = shadow
    }

    /**
     * Resolves a colour resource through ContextCompat against this view's context.
     */
    private fun getColor(@ColorRes colorId: Int): Int {
        return ContextCompat.getColor(context, colorId)
    }
}
