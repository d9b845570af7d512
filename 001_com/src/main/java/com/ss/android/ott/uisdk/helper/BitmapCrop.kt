/*
 * Crops and scales a bitmap to an exact size while keeping its aspect ratio, cutting away the
 * excess on the right or bottom.
 */
package com.ss.android.ott.uisdk.helper

import android.graphics.Bitmap
import android.graphics.Matrix

fun Bitmap.crop(w: Int, h: Int): Bitmap {
	val newWidth: Int
	val newH: Int
	if (w == this.width && h == this.height) {
		return this
	}
	var tmpBitmap: Bitmap
	// This is the source width needed at the target aspect ratio. For example, 1920x1080 to
	// 400x300 gives 1440, so a 1440x1080 top-left region is scaled by 300/1080 to 400x300. A zero
	// h throws ArithmeticException.
	val voutheight = this.height * w / h
	val matrix = Matrix()
	if (voutheight <= this.width) {
		val sx = h.toFloat() / this.height
		matrix.postScale(sx, sx)
		newWidth = voutheight
		newH = this.height
		tmpBitmap = Bitmap.createBitmap(this, 0, 0, newWidth, newH, matrix, false)
	} else {
		//原始图像的宽高比例小于要求的宽高比例。
		val voutWidth = this.width * h / w
		if (voutWidth <= this.height) {
			val sx = w.toFloat() / this.width
			matrix.postScale(sx, sx)
			newWidth = this.width
			newH = voutWidth
			tmpBitmap = Bitmap.createBitmap(this, 0, 0, newWidth, newH, matrix, false)
		} else {
			tmpBitmap = Bitmap.createScaledBitmap(this, w, h, false)
		}
	}
	return tmpBitmap
}
