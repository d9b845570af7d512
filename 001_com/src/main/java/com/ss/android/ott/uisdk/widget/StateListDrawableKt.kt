/*
 * Chainable builders on StateListDrawable, each adding one state set and returning the receiver.
 * StateListDrawable uses the first added set that matches, so normal, whose empty set matches any
 * state, must be added last, as focusNormal does.
 */
package com.ss.android.ott.uisdk.widget

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

fun StateListDrawable.focused(drawable:Drawable): StateListDrawable {
    this.addState(intArrayOf(android.R.attr.state_focused),drawable)
    return this
}

fun StateListDrawable.activated(drawable:Drawable):StateListDrawable {
    this.addState(intArrayOf(android.R.attr.state_activated),drawable)
    return this
}
fun StateListDrawable.unActivated(drawable:Drawable):StateListDrawable {
    // The negated attribute matches when the view is not activated.
    this.addState(intArrayOf(-android.R.attr.state_activated),drawable)
    return this
}

fun StateListDrawable.normal(drawable:Drawable): StateListDrawable {
    this.addState(intArrayOf(),drawable)
    return  this
}

fun StateListDrawable.multiState(drawable:Drawable,intArray:IntArray): StateListDrawable {
    this.addState(intArray,drawable)
    return  this
}

fun StateListDrawable.focusNormal(focus: Drawable,normal:Drawable): StateListDrawable {
    this.focused(focus)
    this.normal(normal)
    return this
}
