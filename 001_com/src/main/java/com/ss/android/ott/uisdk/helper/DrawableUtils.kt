/*
 * cornerRadii builds the eight-value array that GradientDrawable expects: an x and a y radius for
 * each corner, clockwise from top-left. makeShape and makeGradientShape both use it, for a filled
 * or a two-colour rectangle.
 */
package com.ss.android.ott.uisdk.helper

import android.graphics.drawable.GradientDrawable

/**
 * Rounded rectangles. The corner style picks the rounded corners: 1 left, 2 right, 3 top,
 * 4 bottom, any other all four.
 */
object DrawableUtils {
    @JvmStatic
    fun cornerRadii(style: Int, radius: Float): FloatArray = when (style) {
        // Style 1 sets top-left and bottom-left, the first and last pairs; radius 8 gives
        // [8,8,0,0,0,0,8,8].
        1 -> floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
        2 -> floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
        3 -> floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        4 -> floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        else -> FloatArray(8) { radius }
    }

    @JvmStatic
    fun makeShape(style: Int, color: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadii = cornerRadii(style, radius.toFloat())
    }

    @JvmStatic
    fun makeGradientShape(style: Int, startColor: Int, endColor: Int, radius: Int,
                          orientation: GradientDrawable.Orientation): GradientDrawable =
        GradientDrawable(orientation, intArrayOf(startColor, endColor)).apply {
            shape = GradientDrawable.RECTANGLE
            // The colours come from the constructor, so only the shape and the corners are set
            // here.
            cornerRadii = cornerRadii(style, radius.toFloat())
        }
}
