package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimatorUtils {

    private const val ANIMATION_DURATION = 300L
    private const val ANIMATION_ALPHA = "alpha"
    const val ANIMATION_ALPHA_FACTOR = 0f

    const val ANIMATION_NORMAL = 1f

    /**
     * Animate translationY attribute
     */
    private const val ANIMATION_TRANSLATION_Y = "translationY"

    /**
     * when animate translationY, the animation start y coordinate
     */
    const val TRANSLATION_START_Y = 0f

    /**
     * get animatorSet with ANIMATION_DURATION.
     *
     * @return an AnimatorSet.
     */
    fun getAnimatorSet(): AnimatorSet {
        // Duration and interpolator set on the set are applied to every child animator, overriding
        // their own values.
        return AnimatorSet().apply {
            duration = ANIMATION_DURATION
            interpolator = LinearInterpolator()
        }
    }

    /**
     * get alphaAnimator
     *
     * @param start the animation start alpha value.
     * @param stop  the animation end alpha value.
     * @return The animator for alpha animation.
     */
    fun getAlphaAnimator(view: View, start: Float, stop: Float, endCallback: () -> Unit = {}): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            view,
            ANIMATION_ALPHA,
            start,
            stop
        ).apply {
            // onAnimationEnd also fires after cancel(), so endCallback runs whether the fade
            // completes or is cancelled.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    endCallback()
                }
            })
        }
    }

    fun getTranslateY(view: View, startY: Float, stopY: Float): ObjectAnimator {
        // The property name is resolved to View.setTranslationY by reflection. Alone, this
        // animator uses the default 300 ms duration.
        return ObjectAnimator.ofFloat(view, ANIMATION_TRANSLATION_Y, startY, stopY)
    }

    fun getScaleAnimator(start: Float, stop: Float, update: (Float) -> Unit = {}): ValueAnimator {
        return ValueAnimator.ofFloat(start, stop).apply {
            addUpdateListener {
                // ofFloat values arrive boxed. Every frame passes the current value between start
                // and stop to update.
                update(it.animatedValue.toString().toFloat())
            }
        }
    }
}
