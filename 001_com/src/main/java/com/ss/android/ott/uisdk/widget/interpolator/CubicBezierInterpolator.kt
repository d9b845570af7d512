package com.ss.android.ott.uisdk.widget.interpolator

import android.graphics.PointF
import android.view.animation.Interpolator

/** The cubic Bézier easing from (0,0) through control points (x1,y1), (x2,y2) to (1,1). */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    private val start = PointF(x1, y1)
    private val end = PointF(x2, y2)

    private fun bezier(t: Float, p1: Float, p2: Float): Float {
        val u = 1 - t
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t
    }

    /** Finds t for x by bisection, then gives y at t. */
    override fun getInterpolation(x: Float): Float {
        if (x <= 0f) return 0f
        if (x >= 1f) return 1f
        var lo = 0f
        var hi = 1f
        var t = x
        repeat(24) {
            t = (lo + hi) / 2
            if (bezier(t, start.x, end.x) < x) lo = t else hi = t
        }
        return bezier(t, start.y, end.y)
    }
}
