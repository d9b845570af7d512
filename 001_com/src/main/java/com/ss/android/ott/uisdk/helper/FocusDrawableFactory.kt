/*
 * Builds state-based background drawables for focusable views as top-level functions, exposed to
 * Java under the FocusDrawableFactory class name. Each builder makes GradientDrawable shapes
 * through DrawableUtils or custom drawables, then registers them on a fresh StateListDrawable
 * through addFocusAndNormal, addFocusedState or addActivatedState. Omitted parameters read colors
 * and dimensions through the context returned by UisdkInitService, so that context must be
 * available before any default is used. One decoded focus bitmap is cached at file level and
 * reused across calls.
 */
@file:JvmName("FocusDrawableFactory")

package com.ss.android.ott.uisdk.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.widget.BitmapRoundDrawable
import com.ss.android.ott.uisdk.widget.RoundRectDrawable
import com.ss.android.ott.uisdk.widget.addActivatedState
import com.ss.android.ott.uisdk.widget.addFocusAndNormal
import com.ss.android.ott.uisdk.widget.addFocusedState
import com.ss.android.ott.uisdkadapter.R

/**
 * Shared by every createFocusDrawable call that omits bitmap; only the focusBitmap getter writes
 * it.
 */
private var cachedFocusBitmap: Bitmap? = null

private val focusBitmap: Bitmap?
    get() {
        // Decodes again when nothing is cached or the cached bitmap has been recycled, so a
        // recycled bitmap is never returned from here; the decode result itself may still be null.
        if (cachedFocusBitmap == null || cachedFocusBitmap!!.isRecycled) {
            cachedFocusBitmap = BitmapFactory.decodeResource(UisdkInitService.getContext().resources, R.drawable.bg_focus_rectangle)
        }
        return cachedFocusBitmap
    }

/**
 * Defaults are evaluated on each call, so omitting bitmap goes through the cached focusBitmap
 * getter. The bitmap drawable and the optionally stroked shape are handed to addFocusAndNormal in
 * that order.
 */
fun createFocusDrawable(radius: Float = 0f,
                        cornerStyle: Style = Style.StyleZero.instance,
                        fillColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6),
                        strokeColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6),
                        bitmap: Bitmap? = focusBitmap): StateListDrawable {
    val bitmapRoundDrawable = BitmapRoundDrawable(bitmap)
    bitmapRoundDrawable.setCornerRadius(radius, cornerStyle)

    // The Float radius is truncated for the shape, e.g. 7.8f becomes 7, while the bitmap drawable
    // keeps 7.8f.
    val shapeNormal = DrawableUtils.makeShape(cornerStyle.value, fillColor, radius.toInt())
    // A stroke color of 0 skips the border; otherwise the width comes from default_stroke_width.
    if (strokeColor != 0) {
        shapeNormal.setStroke(UisdkInitService.getContext().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }
    val stateListDrawable = StateListDrawable()

    return addFocusAndNormal(stateListDrawable, bitmapRoundDrawable, shapeNormal)
}

fun createStrokedDrawable(radius: Float, focusedColor: Int, normalColor: Int, strokeColor: Int): StateListDrawable {
    val focusedDrawable = DrawableUtils.makeShape(0, focusedColor, radius.toInt())
    var normalDrawable: GradientDrawable? = null

    // A normalColor of 0 means there is no normal shape at all, and strokeColor is then ignored,
    // since only the normal shape can carry a stroke.
    if (normalColor != 0) {
        normalDrawable = DrawableUtils.makeShape(0,
                normalColor, radius.toInt())
        if (strokeColor != 0) {
            normalDrawable.setStroke(UisdkInitService.getContext().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
        }
    }

    // Without a normal shape, only the focused state is registered.
    return if (normalDrawable != null) {
        addFocusAndNormal(StateListDrawable(), focusedDrawable, normalDrawable)
    } else {
        addFocusedState(StateListDrawable(), focusedDrawable)
    }

}

fun createThreeStateDrawable(radius: Float = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor),
                             focusedColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_90),
                             normalColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_12),
                             activeColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.red)): StateListDrawable {
    val focusedDrawable = DrawableUtils.makeShape(0, focusedColor,
            radius.toInt())
    val normalDrawable = DrawableUtils.makeShape(0,
            normalColor, radius.toInt())
    val activeDrawable = DrawableUtils.makeShape(0,
            activeColor, radius.toInt())
    var drawable = StateListDrawable()
    // The activated shape is added to the drawable returned by addFocusAndNormal, after the focus
    // and normal entries.
    drawable = addFocusAndNormal(drawable, focusedDrawable, normalDrawable)
    return addActivatedState(drawable, activeDrawable)
}

fun createDefaultDrawable(radius: Float = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor)): StateListDrawable {
    return createRectDrawable(radius)
}

fun createRectDrawable(radius: Float,
                       borderWidth: Float = UisdkInitService.getContext().resources.getDimension(R.dimen.default_border_width)): StateListDrawable {
    val rectDrawable = RoundRectDrawable(radius, borderWidth)
    return addFocusedState(StateListDrawable(), rectDrawable)
}

/**
 * Unlike the other builders, this one takes the radius as an Int. When all four sides are
 * requested it returns one stroked shape; otherwise a filled shape sits under a transparent
 * stroked shape whose hidden sides are pushed outward.
 */
fun createBorderLayerDrawable(radius: Int, cornerStyle: Style,
                              fillColor: Int, strokeColor: Int,
                              showLeft: Boolean, showTop: Boolean,
                              showRight: Boolean, showBottom: Boolean): Drawable {

    val stroke = UisdkInitService.getContext().resources.getDimension(R.dimen.default_stroke_width).toInt()
    // 全边框
    if (showLeft && showTop && showRight && showBottom) {
        val shape = DrawableUtils.makeShape(cornerStyle.value, fillColor, radius)
        shape.setStroke(stroke, strokeColor)
        return shape
    }

    // 背景色
    val shape0 = DrawableUtils.makeShape(cornerStyle.value, Color.TRANSPARENT, radius)
    // 边框色
    shape0.setStroke(stroke, strokeColor)
    val shape1 = DrawableUtils.makeShape(cornerStyle.value, fillColor, radius)

    // Below API 18 the partial border is dropped and only the fill is returned.
    if (isLegacySdk) {
        // 低版本系统的降级处理
        return shape1
    }

    val layers = arrayOf<Drawable>(shape1, shape0)
    val layerDrawable = LayerDrawable(layers)
    // Layer 1 is the stroke shape. A negative inset grows it by one stroke width past the bounds
    // on each hidden side. For example, with a stroke of 2 and showLeft false, the left inset is
    // -2, so the left stroke moves 2 pixels outside.
    layerDrawable.setLayerInset(1,
            if (showLeft) 0 else -stroke,
            if (showTop) 0 else -stroke,
            if (showRight) 0 else -stroke,
            if (showBottom) 0 else -stroke)
    return layerDrawable
}

/**
 * True below API level 18 (JELLY_BEAN_MR2).
 */
val isLegacySdk: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2

fun createGradientDrawable(radius: Float = 0f,
                           cornerStyle: Style = Style.StyleZero.instance,
                           fillColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6),
                           strokeColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6),
                           startColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.purchase_bg_golden_light),
                           endColor: Int = ContextCompat.getColor(UisdkInitService.getContext(), R.color.purchase_bg_golden_dark),
                           orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR): Drawable {
    // The normal shape always uses the StyleZero corner value; cornerStyle only shapes the
    // gradient.
    val normalDrawable = DrawableUtils.makeShape(Style.StyleZero.instance.value,
            fillColor, radius.toInt())

    if (strokeColor != 0) {
        normalDrawable.setStroke(UisdkInitService.getContext().resources.getDimension(R.dimen.default_stroke_width).toInt(), strokeColor)
    }

    val gradientShape = DrawableUtils.makeGradientShape(cornerStyle.value, startColor, endColor, radius.toInt(), orientation)
    // The gradient shape goes first and the plain shape second into addFocusAndNormal.
    return addFocusAndNormal(StateListDrawable(), gradientShape, normalDrawable)
}
