/*
 * Gives a Paint a linear-gradient shader whose colors and stop positions are read from app
 * resources.
 */
package com.ss.android.ott.uisdk.helper

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R

fun Paint.applyGradient(top: Float, left: Float, right: Float, bottom: Float) {
	val gradientColors =
		UisdkInitService.getContext().resources.getIntArray(R.array.default_border_color)
	val gradientPositions =
		UisdkInitService.getContext().resources.getIntArray(R.array.default_border_color_position)
	// Converts the stored positions to the 0 to 1 floats that LinearGradient expects.
	val positions = FloatArray(gradientPositions.size)
	var j = 0
	val size = gradientPositions.size
	var j1 = 0
	// 资源中的位置以万分之一为单位
	while (j1 < size) {
		val i = gradientPositions[j1]
		positions[j] = i / 10000.0f
		j1++
		j++
	}
	val gradient = LinearGradient(
		top, left, right, bottom,
		gradientColors,
		positions,
		Shader.TileMode.CLAMP
	)
	shader = gradient
}
