/*
 * Inline Int wrapper; the private constructor limits instances to the three companion constants.
 */
package com.ss.android.ott.uisdk.widget

@JvmInline
value class RightTopLabelStyle private constructor(private val style: Int) {
    companion object {
        val STYLE_FIRST = RightTopLabelStyle(0)
        val STYLE_SECOND = RightTopLabelStyle(1)
        val STYLE_THIRD = RightTopLabelStyle(2)
    }
}
