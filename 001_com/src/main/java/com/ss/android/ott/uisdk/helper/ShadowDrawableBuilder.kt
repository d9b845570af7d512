/*
 * Builds and caches a bitmap drawable with a soft drop shadow for a view of a given size, or
 * returns null when the player shadow setting is off. It draws a rounded rectangle with a blur
 * layer, then erases the area of a second rounded rectangle shifted against the first by the
 * offset, so only the shadow outside the view's own area remains. The drawable's bounds extend
 * past the view by the padding on every side and move by the offset. The drawable is rebuilt only
 * when the width or height changes.
 */
package com.ss.android.ott.uisdk.helper

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R

class ShadowDrawableBuilder {
    private var width = 0
    private var height = 0
    /**
     * offsetX stays 0 and offsetY is set in init; together they move the shadow right and down
     * relative to the view.
     */
    private var offsetX = 0f
    private var offsetY = 0

    private var bottomCornerRadius = 0f
    private var bottomRadii: FloatArray
    private var topRadii: FloatArray
    private var topCornerRadius = 0f

    private var shadowPadding: Float
    private val shadowColor: Int
    private val shadowRadius: Int
    private val shadowPaint: Paint
    private val offsetPath: Path
    private val contentPath: Path
    private val offsetBounds: RectF
    private val contentBounds: RectF
    /**
     * Fixed at 1, so every density multiplication below leaves its value unchanged.
     */
    private val density = 1f
    private var cornerStyle: Style = Style.StyleZero

    /**
     * The last built shadow, returned again until the width or height changes.
     */
    private var cachedDrawable: Drawable? = null

    init {
        shadowPaint = Paint()
        shadowColor = UisdkInitService.getContext()
            .resources.getColor(R.color.black_50)
        // shadowPadding is 1.5 times the blur radius, which leaves room for the blur around the
        // shape; for example, a radius of 24 gives 36 pixels of padding on each side.
        shadowRadius = ScreenUtils.scaleByTwo(12F)
        shadowPadding = shadowRadius * 1.5f
        contentBounds = RectF()
        offsetBounds = RectF()
        offsetY = ScreenUtils.scaleByTwo(6F)
        topCornerRadius = UisdkInitService.getContext()
            .resources.getDimension(R.dimen.item_cornor)
        contentPath = Path()
        offsetPath = Path()
        topRadii = FloatArray(0)
        bottomRadii = FloatArray(0)
    }

    fun buildDrawable(
        width: Int, height: Int,
        topRadius: Float = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor),
        bottomRadius: Float = 0f, cornerStyle: Style = Style.StyleZero
    ): Drawable? {
        if (PlayerSettings.inst().mEnableShadow.enable()) {
            // A new width or height, or an empty cache, triggers a rebuild; otherwise the last
            // drawable is returned even if the radii or style arguments differ.
            if (this.width != width || this.height != height || cachedDrawable == null) {
                this.width = width
                this.height = height
                this.cornerStyle = cornerStyle
                bottomCornerRadius = bottomRadius * density
                topCornerRadius = topRadius * density

                // The content rectangle is inset by shadowPadding inside the bitmap; for example,
                // width 100 with padding 36 spans x from 36 to 136 in a 172-pixel-wide bitmap.
                contentBounds.set(
                    shadowPadding * density,
                    shadowPadding * density,
                    (width + shadowPadding) * density,
                    (height + shadowPadding) * density
                )

                // The same rectangle moved up and left by the offset; this is the area erased
                // later.
                offsetBounds.set(
                    (shadowPadding - offsetX) * density,
                    (shadowPadding - offsetY) * density,
                    (width + shadowPadding - offsetX) * density,
                    (height + shadowPadding - offsetY) * density
                )

                updateCornerPaths()

                val drawable: Drawable = renderShadowBitmap()
                // Bounds are in the view's coordinates. With padding 36 and offsetY 12 the top is
                // -24, so the erased rectangle (bitmap y 24) lands at view y 0, exactly over the
                // view, while the shadow shape (bitmap y 36) lands at view y 12, just below it.
                drawable.setBounds(
                    (0f - shadowPadding + offsetX).toInt(),
                    (0f - shadowPadding + offsetY).toInt(),
                    (width + shadowPadding + offsetX).toInt(),
                    (height + shadowPadding + offsetY).toInt()
                )
                cachedDrawable = drawable
                return cachedDrawable
            }
        } else {
            // Returns null without touching the cache, so if the setting is enabled again the last
            // drawable is reused while the size is unchanged.
            return null
        }
        return cachedDrawable
    }

    fun buildDefaultDrawable(
        width: Int,
        height: Int,
        topRadius: Float
    ): Drawable? {
        // Uses bottomRadius 0 and StyleZero, so only the top radius can be chosen.
        return buildDrawable(width, height, topRadius)
    }

    private fun resetShadowPaint() {
        shadowPaint.reset()
        shadowPaint.isAntiAlias = true
        shadowPaint.color = Color.TRANSPARENT
        shadowPaint.style = Paint.Style.FILL
    }

    private fun renderShadowBitmap(): Drawable {
        // The bitmap covers the view plus shadowPadding on both sides, which matches the drawable
        // bounds set in buildDrawable.
        val bitmap = Bitmap.createBitmap(
            ((width + 2f * shadowPadding) * density).toInt(),
            ((height + 2f * shadowPadding) * density).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas: Canvas = Canvas(bitmap)
        resetShadowPaint()
        // Paints the content path with a transparent fill and a blur shadow layer in shadowColor.
        shadowPaint.setShadowLayer(shadowRadius * density, 0f, 0f, shadowColor)
        canvas.drawPath(contentPath, shadowPaint)
        // The reset clears the shadow layer, so the second draw adds no blur of its own.
        resetShadowPaint()
        // SRC_OUT with a transparent source leaves zero alpha wherever the offset path covers,
        // which erases the shadow inside it and keeps it outside.
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        canvas.drawPath(offsetPath, shadowPaint)
        return BitmapDrawable(null as Resources?, bitmap)
    }

    /**
     * Path.addRoundRect takes eight values: the x and y radii for top-left, top-right,
     * bottom-right and bottom-left. StyleOne rounds only the two left corners, StyleTwo only the
     * two right corners, and any other style all four. topRadii shape the erased offset path and
     * bottomRadii the shadow's content path, so the default bottomRadius of 0 gives a
     * square-cornered shadow shape.
     */
    private fun updateCornerPaths() {
        if (cornerStyle is Style.StyleOne) {
            topRadii = floatArrayOf(
                topCornerRadius, topCornerRadius,
                0f, 0f
                , 0f, 0f
                , topCornerRadius, topCornerRadius
            )
            bottomRadii = floatArrayOf(
                bottomCornerRadius,
                bottomCornerRadius,
                0f, 0f
                , 0f, 0f
                , bottomCornerRadius, bottomCornerRadius
            )
        } else {
            if (cornerStyle is Style.StyleTwo) {
                topRadii = floatArrayOf(
                    0f, 0f
                    , topCornerRadius, topCornerRadius
                    , topCornerRadius, topCornerRadius
                    , 0f, 0f
                )
                bottomRadii = floatArrayOf(
                    0f, 0f
                    , bottomCornerRadius, bottomCornerRadius,
                    bottomCornerRadius, bottomCornerRadius,
                    0f, 0f
                )
            } else {
                topRadii = FloatArray(8)
                for (i in 0..7) {
                    topRadii!![i] = topCornerRadius
                }
                bottomRadii = FloatArray(8)
                for (i in 0..7) {
                    bottomRadii!![i] = bottomCornerRadius
                }
            }
        }
        offsetPath.reset()
        offsetPath.addRoundRect(offsetBounds, topRadii, Path.Direction.CW)
        contentPath.reset()
        contentPath.addRoundRect(contentBounds, bottomRadii, Path.Direction.CW)
    }
}
