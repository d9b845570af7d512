/*
 * Draws a round play button. onDraw paints a translucent outer disc and a solid inner disc, and a
 * full-size Lottie child on top shows either the static foreground drawable or a looping
 * animation. startPlay switches the child from the drawable to "playing.json" at half scale.
 * stopPlay undoes each of those changes, putting back the drawable, full scale and a stopped
 * animation.
 */
package com.ralsadex.cyberui.displayblockview.view.playicon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.middleware.util.ResourceManager

class PlayIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private val DEFAULT_FOREGROUND = ResourceManager.getInstance()
                .getDrawable(R.drawable.ic_play_fg)

        private val DEFAULT_BG_COLOR = Color.parseColor("#3DFA2C25")
        private val DEFAULT_MIDDLE_COLOR = Color.parseColor("#FA2C25")
    }
    private val mPlayView: LottieAnimationView
    private val paint:Paint
    /**
     * newDrawable gives this view its own instance, so bounds set on it do not move the shared
     * companion drawable; if there is no constant state it falls back to the shared one.
     */
    private val mForeground = DEFAULT_FOREGROUND?.constantState?.newDrawable() ?: DEFAULT_FOREGROUND

    init {
        // FrameLayout skips onDraw by default, so without this call the two circles would never be
        // painted.
        setWillNotDraw(false)
        val lottieAnimationView = LottieAnimationView(context)
        lottieAnimationView.setBackground(mForeground)
        addView(lottieAnimationView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
        mPlayView =lottieAnimationView
        paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
    }

    fun startPlay() {
        // INVISIBLE and GONE both return here, so a hidden icon keeps its static drawable.
        if(visibility != View.VISIBLE) return
        mPlayView.setAnimation("playing.json")
        mPlayView.setBackground(null)
        mPlayView.scaleX = 0.5F
        mPlayView.scaleY = 0.5F
        mPlayView.repeatCount = LottieDrawable.INFINITE
        mPlayView.playAnimation()
    }

    fun stopPlay() {
        mPlayView.setImageDrawable(null)
        mPlayView.setBackground(mForeground)
        mPlayView.scaleX = 1F
        mPlayView.scaleY = 1F
        mPlayView.cancelAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        // Children are drawn after onDraw, so the circles end up behind the Lottie child.
        super.onDraw(canvas)
        drawBackground(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        paint.color = DEFAULT_BG_COLOR
        // The radius is half the longer side. For a 100 x 60 view the outer circle has radius 50
        // and the inner one 42, so both reach past the 60-pixel side.
        val radius = (if(width>height) width else height)/2F
        val mBorder = 8
        val maxRadius = radius-mBorder
        canvas.drawCircle(width/2F,height/2F,radius,paint)
        paint.color = DEFAULT_MIDDLE_COLOR
        canvas.drawCircle(width/2F,height/2F,maxRadius,paint)
    }
}
