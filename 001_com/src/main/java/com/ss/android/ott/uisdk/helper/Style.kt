/*
 * Closed set of styles, each object carrying its integer value from 0 to 5; three of them expose a
 * static instance field for Java.
 */
package com.ss.android.ott.uisdk.helper

sealed class Style constructor(val value: Int) {
	object StyleZero : Style(0) { @JvmField val instance = this }
	object StyleOne : Style(1)
	object StyleTwo : Style(2)
	object StyleThree : Style(3) { @JvmField val instance = this }
	object StyleFour : Style(4) { @JvmField val instance = this }
	object StyleFive : Style(5)
}
