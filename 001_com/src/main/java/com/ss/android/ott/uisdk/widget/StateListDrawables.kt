/*
 * Top-level functions that each pass their StateListDrawable and drawables to one
 * StateListDrawable extension (focused, activated, unActivated, multiState or focusNormal) and
 * return that extension's result.
 */
package com.ss.android.ott.uisdk.widget

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

// The state helpers of StateListDrawableKt, called with the drawable as the first argument.

fun addFocusedState(sld: StateListDrawable, focused: Drawable): StateListDrawable = sld.focused(focused)

fun addActivatedState(sld: StateListDrawable, activated: Drawable): StateListDrawable = sld.activated(activated)

fun addUnActivatedState(sld: StateListDrawable, unActivated: Drawable): StateListDrawable = sld.unActivated(unActivated)

/**
 * The states array is passed through unchanged; its meaning is set by multiState.
 */
fun addMultiState(sld: StateListDrawable, drawable: Drawable, states: IntArray): StateListDrawable =
    sld.multiState(drawable, states)

fun addFocusAndNormal(sld: StateListDrawable, focused: Drawable, normal: Drawable): StateListDrawable =
    sld.focusNormal(focused, normal)
