/*
 * Holds a single status bar icon opacity and exposes it two ways: as a 0–1 float for views, and as
 * a 0–255 int that is applied to drawables.
 */
package com.ralsadex.cyberui.status.statusbar.impl

import android.graphics.drawable.Drawable

/**
 * Status Bar Icon Alpha Config.
 */
class StatusBarIconAlphaConfig {
    companion object {
        @JvmStatic
        fun compatDrawable(drawable: Drawable): Drawable {
            // Sets alpha on the drawable that was passed in and returns that same object, so the
            // call can be chained inline.
            drawable.alpha = alpha
            return drawable
        }

        /**
         * 0.7 × 255 = 178.5, and toInt truncates that to 178.
         */
        @JvmStatic
        val alpha: Int
            get() = (LAUNCHER_ICON_ALPHA * 255).toInt()

        @JvmStatic
        val alphaFloat: Float
            get() = LAUNCHER_ICON_ALPHA

        private const val VENUS_ICON_ALPHA: Float = 0.4f
        private const val LAUNCHER_ICON_ALPHA: Float = 0.7f
    }
}
