/*
 * Contract for a view whose shadow can be switched on or off.
 */
package com.ss.android.ott.uisdk.widget

interface ShadowSupport {
    fun setShowShadow(show: Boolean)
}
