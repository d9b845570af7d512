/*
 * Maps animation progress to eased progress with a sine curve picked by the constructor mode: slow
 * start, slow end, or both. Each curve runs from 0 at input 0 to 1 at input 1; any other mode
 * returns 0 for every input.
 */
package com.ss.android.ott.uisdk.widget.interpolator

import android.view.animation.Interpolator

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class EasingInterpolator(private val mode: Int) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        return when (mode) {
            EASE_IN -> {
                easeInSine(input)
            }
            EASE_OUT -> {
                easeOutSine(input)
            }
            EASE_IN_OUT -> {
                // At input 0.5 this gives -0.5 * (cos(PI / 2) - 1) = 0.5, the midpoint.
                easeInOutSine(input)
            }
            else -> 0f
        }
    }

    /** 先慢后快 */
    private fun easeInSine(input: Float) = (-cos(input * (PI / 2)) + 1).toFloat()

    /** 先快后慢 */
    private fun easeOutSine(input: Float) = sin(input * (PI / 2)).toFloat()

    /** 正弦曲线 */
    private fun easeInOutSine(input: Float) = (-0.5 * (cos(PI * input) - 1)).toFloat()

    companion object {
        const val EASE_IN = 0
        const val EASE_OUT = 1
        const val EASE_IN_OUT = 2
    }
}
