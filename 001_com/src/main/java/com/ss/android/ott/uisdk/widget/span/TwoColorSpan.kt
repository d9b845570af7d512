/*
 * Replaces a text run with a rounded rectangle in backgroundColor that holds the run's text in
 * textColor. The text is padded by a quarter of the text size on each side.
 */
package com.ss.android.ott.uisdk.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** Text drawn in one color on a rounded badge of another (a key hint such as "OK"). */
class TwoColorSpan(private val backgroundColor: Int, private val textColor: Int) : ReplacementSpan() {
    private val rect = RectF()

    /**
     * Example: a run 40 px wide at textSize 32 takes 40 + 16 = 56 px. fm is left alone, so the
     * line height does not change.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + paint.textSize / 2).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // The caller's paint is reused for both colors, so its color is saved here and put back at
        // the end.
        val color = paint.color
        val width = paint.measureText(text, start, end) + paint.textSize / 2
        rect.set(x, top.toFloat(), x + width, bottom.toFloat())
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, paint.textSize / 4, paint.textSize / 4, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + paint.textSize / 4, y.toFloat(), paint)
        paint.color = color
    }
}
