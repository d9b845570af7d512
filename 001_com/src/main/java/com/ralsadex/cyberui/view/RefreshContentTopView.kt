/*
 * Shows a refresh header that spins one image and plays a frame animation on another while
 * loading, then switches to a success frame animation with a result message. startLoadingAnim
 * clears loadSuccess and starts both animations, and the rotation keeps rescheduling itself until
 * startSuccessAnim or stopAnim sets loadSuccess to true. Both of those cancel the rotation and
 * stop the jump animation.
 */
package com.ralsadex.cyberui.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralsadex.cyberui.R
import com.ralsadex.uicompat.TCLTextView

class RefreshContentTopView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rotateAnimIv: ImageView
    private val jumpAnimIv: ImageView
    private val refreshContentTv: TCLTextView

    private var jumpAnimation: AnimationDrawable? = null

    /**
     * Checked by the delayed restart; once true, the rotation loop ends after the current turn.
     */
    private var loadSuccess: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.refresh_content_top_anim_layout, this)
        rotateAnimIv = findViewById(R.id.rotate_anim_iv)
        jumpAnimIv = findViewById(R.id.jump_anim_iv)
        refreshContentTv = findViewById(R.id.refresh_content_tv)
    }

    fun startLoadingAnim() {
        loadSuccess = false
        startRotateAnim()
        // The jump image's drawable must be an AnimationDrawable, or this cast throws.
        jumpAnimation = jumpAnimIv.drawable as AnimationDrawable
        jumpAnimation!!.start()
    }

    fun startRotateAnim() {
        val animation = RotateAnimation(
            0f,
            360f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = 433
        rotateAnimIv.animation = animation
        rotateAnimIv.startAnimation(animation)
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            // Each turn lasts 433 ms and the next starts 166 ms later; when the view is detached
            // the handler is null, so no restart is posted.
            override fun onAnimationEnd(animation: Animation) {
                // Restart the rotation after a short pause until loading has finished
                handler?.postDelayed({
                    if (!loadSuccess) {
                        startRotateAnim()
                    }
                }, 166)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
            
        })
        rotateAnimIv.startAnimation(animation)
    }

    fun startSuccessAnim(refreshNum: Int) {
        loadSuccess = true
        rotateAnimIv.animation?.cancel()
        rotateAnimIv.animation = null
        jumpAnimation?.stop()
        jumpAnimation = null
        jumpAnimIv.visibility = View.GONE

        // A count of zero or less shows the up-to-date message; a count of 5 fills the success
        // string with "5".
        if (refreshNum <= 0) {
            refreshContentTv.text = context.getString(R.string.content_refresh_is_newest)
        } else {
            refreshContentTv.text = context.getString(R.string.content_refresh_success, refreshNum.toString())
        }

        // for Drawable Animation
        rotateAnimIv.animation = null
        // The success drawable must be an AnimationDrawable for the cast on the next line.
        rotateAnimIv.setImageResource(R.drawable.content_refresh_succ)
        (rotateAnimIv.drawable as AnimationDrawable).start()
    }

    /**
     * Unlike startSuccessAnim, this leaves the jump image visible and the text unchanged.
     */
    fun stopAnim() {
        loadSuccess = true
        rotateAnimIv.animation?.cancel()
        rotateAnimIv.animation = null
        jumpAnimation?.stop()
        jumpAnimation = null
    }

}
