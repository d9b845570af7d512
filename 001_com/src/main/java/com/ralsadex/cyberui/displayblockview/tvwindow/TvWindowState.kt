/*
 * Int values for the state the TV window shows; contain accepts only these three, and
 * TvStateRestore treats any other stored number as invalid.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(TvWindowState.BUSINESS, TvWindowState.VIDEO, TvWindowState.SOURCE)
annotation class TvWindowState {
    companion object {
        const val BUSINESS = 1
        const val VIDEO = 2
        const val SOURCE = 3

        fun contain(state: Int): Boolean {
            return when (state) {
                BUSINESS, VIDEO, SOURCE -> true
                else -> false
            }
        }
    }
}
