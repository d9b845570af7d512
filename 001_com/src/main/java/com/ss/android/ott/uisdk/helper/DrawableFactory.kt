package com.ss.android.ott.uisdk.helper

import android.graphics.drawable.Drawable

/** Placeholder and focus shapes, and drawables of cached image files. */
object DrawableFactory {
    @JvmStatic
    fun createDrawable(style: Int, color: Int, round: Int): Drawable = DrawableUtils.makeShape(style, color, round)

    @JvmStatic
    fun createRoundedDrawable(style: Int, color: Int, radius: Int): Drawable = DrawableUtils.makeShape(style, color, radius)

    @JvmStatic
    fun create(style: Int, color: Int, radius: Int): Drawable = DrawableUtils.makeShape(style, color, radius)

    /** Null when the file can't be decoded. */
    @JvmStatic
    fun createFromPath(path: String): Drawable? = Drawable.createFromPath(path)
}
