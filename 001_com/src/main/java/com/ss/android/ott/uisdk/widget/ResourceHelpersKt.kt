/*
 * Top-level resource lookups that resolve against the context from UisdkInitService, so callers
 * need no Context of their own. That service must already return a context when any of these run.
 * JvmName sets the Java class name to ResourceHelpersKt.
 */
@file:JvmName("ResourceHelpersKt")

package com.ss.android.ott.uisdk.widget

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService

fun getResources(): Resources {
    return UisdkInitService.getContext().resources
}

fun getString2(resId:Int): String {
    return UisdkInitService.getContext().resources.getString(resId)
}

@ColorInt
fun getColor(@ColorRes resId:Int): Int {
    return ContextCompat.getColor(UisdkInitService.getContext(),resId)
}

fun getDrawable(@DrawableRes resId:Int,): Drawable {
    // Turns a null result into an Error, unlike getColorStateList below, which passes null
    // through.
    return ContextCompat.getDrawable(UisdkInitService.getContext(),resId)
        ?: throw Error("drawable is null")
}

fun getColorStateList(@ColorRes resId:Int): ColorStateList? {
    return ContextCompat.getColorStateList(UisdkInitService.getContext(),resId)
}

@Dimension(unit = Dimension.PX)
fun getDimension(@DimenRes resId:Int): Float {
    // Returns the dimension converted to pixels as a Float, unrounded.
    return UisdkInitService.getContext().resources.getDimension(resId)
}
