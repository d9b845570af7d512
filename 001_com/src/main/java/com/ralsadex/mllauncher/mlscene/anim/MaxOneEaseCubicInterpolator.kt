package com.ralsadex.mllauncher.mlscene.anim

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * Cubic bezier easing through (x1, y1) and (x2, y2) whose value never passes 1, so an animation
 * that scales or fades never overshoots its end.
 */
class MaxOneEaseCubicInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    private val interpolator = PathInterpolatorCompat.create(x1, y1, x2, y2)

    override fun getInterpolation(input: Float): Float = minOf(1f, interpolator.getInterpolation(input))
}
