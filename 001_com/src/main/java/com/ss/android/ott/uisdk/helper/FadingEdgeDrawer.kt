/*
 * Fades chosen edges of whatever was already drawn on a canvas. setFadeLength stores the fade
 * width and builds one horizontal and one vertical gradient from the color pair. draw then paints
 * a strip of that width at each enabled edge with a DST_OUT paint, which removes existing pixels
 * in proportion to the paint's alpha. Call setColor before setFadeLength, because the gradients
 * are only rebuilt there.
 */
package com.ss.android.ott.uisdk.helper

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R

/**
 * 用 DST_OUT 在画布边缘绘制渐隐效果
 */
class FadingEdgeDrawer {
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private var horizontalShader: Shader? = null
	private var verticalShader: Shader? = null
	private var left = false
	private var right = false
	private var top = false
	private var bottom = false
	private var fadeLength = 0f
	/**
	 * Index 0 is the color at the edge itself, and index 1 the color at the inner end of the fade.
	 */
	private var colors = intArrayOf(
			ContextCompat.getColor(UisdkInitService.getContext(),  R.color.fading_color),
			ContextCompat.getColor(UisdkInitService.getContext(),  R.color.fading_transparent_color))

	init {
		paint.style = Paint.Style.FILL
		paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
	}

	fun setTop(top: Boolean) {
		this.top = top
	}

	fun isTop(): Boolean {
		return top
	}

	fun setBottom(bottom: Boolean) {
		this.bottom = bottom
	}

	fun isBottom(): Boolean {
		return bottom
	}

	fun draw(canvas: Canvas?, width: Int, height: Int) {
		// Nothing is drawn until setFadeLength has set a positive length.
		if (fadeLength <= 0 || canvas == null) {
			return
		}
		var count: Int
		if (left) {
			if (horizontalShader != null) {
				paint.setShader(horizontalShader)
			} else {
				paint.setColor(colors[0])
			}
			count = canvas.save()
			canvas.drawRect(0f, 0f, fadeLength, height.toFloat(), paint)
			canvas.restoreToCount(count)
		}
		if (right) {
			if (horizontalShader != null) {
				paint.setShader(horizontalShader)
			} else {
				paint.setColor(colors[0])
			}
			count = canvas.save()
			// Rotating 180 degrees about the center moves the strip drawn at the origin to the
			// opposite edge and flips its gradient, so one shader serves both sides.
			canvas.rotate(180f, width / 2f, height / 2f)
			canvas.drawRect(0f, 0f, fadeLength, height.toFloat(), paint)
			canvas.restoreToCount(count)
		}
		if (top) {
			if (verticalShader != null) {
				paint.setShader(verticalShader)
			} else {
				paint.setColor(colors[0])
			}
			count = canvas.save()
			canvas.drawRect(0f, 0f, width.toFloat(), fadeLength, paint)
			canvas.restoreToCount(count)
		}
		if (bottom) {
			if (verticalShader != null) {
				paint.setShader(verticalShader)
			} else {
				paint.setColor(colors[0])
			}
			count = canvas.save()
			// For example, with height 1080 and fadeLength 40, the strip at rows 0 to 40 lands on
			// rows 1040 to 1080, with the edge color at the bottom.
			canvas.rotate(180f, width / 2f, height / 2f)
			canvas.drawRect(0f, 0f, width.toFloat(), fadeLength, paint)
			canvas.restoreToCount(count)
		}
	}

	fun setFadeLength(fadeLength: Int) {
		this.fadeLength = fadeLength.toFloat()
		horizontalShader = LinearGradient(
				0f, 0f, this.fadeLength, 0f,
				colors,
				null,
				Shader.TileMode.CLAMP
		)
		verticalShader = LinearGradient(
				0f, 0f, 0f, this.fadeLength,
				colors,
				null,
				Shader.TileMode.CLAMP
		)
	}

	fun getFadeLength(): Float {
		return fadeLength
	}

	/**
	 * This replaces the edge color and keeps the end color, so LinearGradient still gets two.
	 */
	fun setColor(color: Int) {
		colors = intArrayOf(color, colors.last())
	}
}
