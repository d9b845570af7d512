/*
 * Lays out a one-line price made of a currency symbol, an integer price, a decimal part and an
 * optional tag, each with its own size, spacing and colour set by spans. setPriceText first picks
 * a size pair with computeTextSizes, which measures the whole line with measurePaint against
 * config.count. It then builds the string with no-break spaces, whose recorded positions anchor
 * every span.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.ss.android.ott.uisdk.helper.ScreenUtils

class CommodityPriceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val measurePaint = TextPaint()
    private val nbsp = "\u00A0"

    /**
     * Draws its characters shifted up by offsetY in a fixed colour; getSize reports the plain
     * measured width and leaves font metrics alone, so line layout is unchanged.
     */
    private class OffsetSpan(private val offsetY: Float,
                             private val color: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return paint.measureText(text, start, end).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?,
                          start: Int, end: Int,
                          x: Float, top: Int, y: Int, bottom: Int,
                          paint: Paint) {
            paint.color = color
            canvas.drawText(text ?: "", start, end, x, y - offsetY, paint)
        }
    }

    init {
        includeFontPadding = false
        gravity = Gravity.BOTTOM
        maxLines = 1
    }

    fun setPriceText(config: PriceConfig) {
        // Without ranges, both the price and the smaller parts use the view's current text size.
        val sizes = computeTextSizes(config) ?: kotlin.run {
            val defaultSize = this.textSize.toInt()
            defaultSize to defaultSize
        }
        val rawText = StringBuilder()
        rawText.append(config.priceSymbol)
        var spaceIndex1 = -1
        // A multi-character symbol gets a no-break space before its last character; for example, a
        // two-character symbol becomes char, nbsp, char with spaceIndex1 = 1.
        if (config.priceSymbol.length > 1) {
            spaceIndex1 = config.priceSymbol.length - 1
            rawText.insert(spaceIndex1, nbsp)
        }
        rawText.append(nbsp)
        // 价格左边空格
        val spaceIndex2 = rawText.length - 1
        rawText.append(config.price)
        // 小数点开始
        val spaceIndex3 = rawText.length - 1
        val subTitle = config.subTitle
        if (!subTitle.isNullOrEmpty()) {
            rawText.append(subTitle)
        }
        val tag = config.tag
        var spaceIndex4 = -1
        if (!tag.isNullOrEmpty()) {
            rawText.append(nbsp)
            spaceIndex4 = rawText.length - 1
            rawText.append(tag)
        }

        val spannableString = SpannableStringBuilder(rawText)
        // The symbol gets the smaller size up to but excluding the nbsp at spaceIndex2, the
        // integer the larger size, and decimal plus tag the smaller size; "$ 12.50 $15" gives
        // [0,1), [2,4) and [4,end).
        spannableString.setSpan(AbsoluteSizeSpan(sizes.second), 0, spaceIndex2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(sizes.first), spaceIndex2 + 1, spaceIndex3 + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(sizes.second), spaceIndex3 + 1, rawText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each recorded nbsp gets its own horizontal scale; an index of -1 adds no span.
        applyScaleSpan(spaceIndex1, spannableString, ScreenUtils.scaleByTwo(8f).toFloat())
        applyScaleSpan(spaceIndex2, spannableString, ScreenUtils.scaleByTwo(4f).toFloat())
        applyScaleSpan(spaceIndex4, spannableString, ScreenUtils.scaleByTwo(8f).toFloat())

        // 颜色
        spannableString.setSpan(ForegroundColorSpan(config.presentPriceColor), 0, rawText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (spaceIndex1 != -1) {
            // The symbol characters before spaceIndex1 are raised by a twentieth of the integer
            // price size.
            spannableString.setSpan(OffsetSpan(sizes.first / 20f, config.presentPriceColor), 0, spaceIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (spaceIndex4 != -1) {
            // Size 30 recolours the tag to originalPriceColor and strikes it through; 31 raises it
            // in the present price colour; other values leave the tag styled like the rest.
            when (config.size) {
                30 -> {
                    spannableString.setSpan(ForegroundColorSpan(config.originalPriceColor), spaceIndex4 + 1, rawText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // 删除线
                    spannableString.setSpan(StrikethroughSpan(), spaceIndex4 + 1, rawText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                31 -> {
                    spannableString.setSpan(OffsetSpan(sizes.first / 20f, config.presentPriceColor), spaceIndex4 + 1, rawText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // 设置全部为bold
        spannableString.setSpan(StyleSpan(Typeface.BOLD), spaceIndex2 - 1,
                if (spaceIndex4 == -1) rawText.length else spaceIndex4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The bold span above runs from spaceIndex2 - 1, the symbol's last character, to the tag's
        // nbsp, so the tag keeps regular weight.
        text = spannableString
    }

    /**
     * Tries each pair in order and sums the symbol width and its gap, then the decimal and tag at
     * the smaller size plus a tag gap, then the integer at the larger size. The first pair whose
     * total is below config.count wins, otherwise the last pair. A count of zero or below skips
     * measuring and takes the last pair.
     */
    private fun computeTextSizes(config: PriceConfig): Pair<Int, Int>? {
        val priceRanges: List<Pair<Int, Int>>? = config.priceRanges
        if (priceRanges.isNullOrEmpty()) {
            return null
        }
        if (config.count <= 0) {
            // 没有宽度限制,直接返回
            return priceRanges.last()
        }
        priceRanges.forEach { priceRange ->
            var totalWidth = 0F
            measurePaint.textSize = priceRange.second.toFloat()
            measurePaint.typeface = Typeface.DEFAULT_BOLD
            totalWidth += measurePaint.measureText(config.priceSymbol)
            // The gap is 12 scaled units when the symbol is split by an nbsp and 4 otherwise.
            totalWidth += config.priceSymbol.length.let {
                ScreenUtils.scaleByTwo((if (it > 1) 12 else 4).toFloat())
            }

            val subTitle = config.subTitle
            if (!subTitle.isNullOrEmpty()) {
                measurePaint.typeface = Typeface.DEFAULT_BOLD
                totalWidth += measurePaint.measureText(subTitle)
            }

            val tag = config.tag
            if (!tag.isNullOrEmpty()) {
                measurePaint.typeface = Typeface.DEFAULT
                totalWidth += measurePaint.measureText(tag)
                totalWidth += ScreenUtils.scaleByTwo(6f)
            }

            // 最后测量整数部分
            measurePaint.textSize = priceRange.first.toFloat()
            measurePaint.typeface = Typeface.DEFAULT_BOLD
            totalWidth += measurePaint.measureText(config.price)
            if (totalWidth < config.count) {
                return priceRange
            }
        }
        return priceRanges.last()
    }

    /**
     * The X scale is (scaleFactor + 1) / 10, so a factor of 9 gives 1.0, which leaves the nbsp
     * unchanged, and 19 gives 2.0, which doubles its width.
     */
    private fun applyScaleSpan(spaceIndex1: Int, spannableString: SpannableStringBuilder, scaleFactor: Float) {
        if (spaceIndex1 != -1) {
            spannableString.setSpan(ScaleXSpan(((scaleFactor + 1) / 10).toFloat()),
                    spaceIndex1, spaceIndex1 + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
