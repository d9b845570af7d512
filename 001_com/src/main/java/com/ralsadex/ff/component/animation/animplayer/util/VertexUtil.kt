/*
 * Converts a pixel rectangle inside a width-by-height frame into four normalized coordinate
 * corners, written into the passed eight-float array (which is returned) as x,y pairs: left-top,
 * left-bottom, right-top, right-bottom.
 */
package com.ralsadex.ff.component.animation.animplayer.util

import com.ralsadex.ff.component.animation.animplayer.PointRect

object VertexUtil {
    fun create(width: Int, height: Int, rect: PointRect, array: FloatArray) = array.also {
        array[0] = switchX(rect.x / width.toFloat())
        array[1] = switchY(rect.y / height.toFloat())
        array[2] = switchX(rect.x / width.toFloat())
        array[3] = switchY((rect.y.toFloat() + rect.h) / height.toFloat())
        array[4] = switchX((rect.x.toFloat() + rect.w) / width.toFloat())
        array[5] = switchY((rect.y) / height.toFloat())
        array[6] = switchX((rect.x.toFloat() + rect.w) / width.toFloat())
        array[7] = switchY((rect.y.toFloat() + rect.h) / height.toFloat())
    }

    private fun switchX(x: Float): Float {
        return x * 2 - 1
    }

    /**
     * Equals 1 - 2y, so pixel top y=0 maps to 1 and bottom y=1 maps to -1.
     */
    private fun switchY(y: Float): Float {
        return ((y * 2 - 2) * -1) - 1
    }
}
