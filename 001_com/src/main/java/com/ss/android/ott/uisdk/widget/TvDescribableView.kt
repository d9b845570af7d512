/*
 * View contract for description text and activated state; refresh does nothing by default.
 */
package com.ss.android.ott.uisdk.widget

interface TvDescribableView {
    fun setDescString(text: CharSequence?)
    fun isActivated(): Boolean
    fun setActivated(activated: Boolean)
    fun refresh() {}
}
