/*
 * Applies a channel's UI configuration to card views: gray filters, focus and normal backgrounds,
 * gradient borders, corner radii on covers and focus lights, and a parser for color strings. Most
 * functions do nothing unless the view is non-null, and radii are applied only when cardRound is
 * above 1, scaled through scaleByTwo. When cardRound is 1 or less, card backgrounds fall back to
 * the item_cornor dimension. needGrey takes precedence over configured colors. applyStateIcons
 * polls the image cache off the main thread for a remote icon, then builds a state list for a
 * CommonButton icon.
 */
@file:JvmName("ChannelStyleHelper")

package com.ss.android.ott.uisdk.helper

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.helper.ScreenUtils.scaleByTwo
import com.ss.android.ott.uisdk.bean.ChannelUiConf
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdk.widget.CommonButton
import com.ss.android.ott.uisdk.widget.ConfigurableView
import com.ss.android.ott.uisdk.widget.FocusLightView
import com.ss.android.ott.uisdk.widget.RoundRectDrawable
import com.ss.android.ott.uisdk.widget.addActivatedState
import com.ss.android.ott.uisdk.widget.addFocusAndNormal
import com.ss.android.ott.uisdk.widget.addFocusedState
import com.ss.android.ott.uisdk.widget.addMultiState
import com.ss.android.ott.uisdk.widget.addUnActivatedState
import com.ss.android.ott.uisdkadapter.R
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Resolved once, on first access, from the context that UisdkInitService returns, so that context
 * must exist before any function here reads it.
 */
private val COLOR_WHITE_6 by lazy {
    ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6)
}

private var lastSource = ""
private var isEnabled = true


/**
 * Only adds a filter when needGrey is set; otherwise any filter the view already has is left in
 * place rather than cleared.
 */
@UiThread
@JvmName("applyStyle")
fun ChannelUiConf.applyImageGray(view: ImageView?) {
    if (view != null && needGrey) {
        applyGrayFilter(view)
    }
}

/**
 * A saturation of zero maps every pixel to gray and replaces any color filter the view had.
 */
private fun applyGrayFilter(view: ImageView) {
    val matrix = ColorMatrix()
    matrix.setSaturation(0f)
    view.colorFilter = ColorMatrixColorFilter(matrix)
}

/**
 * Returns the same drawable so calls can chain; passing false clears any color filter, including
 * one set elsewhere.
 */
fun Drawable.setGray(needGrey: Boolean): Drawable {
    if (needGrey) {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        this.colorFilter = ColorMatrixColorFilter(matrix)
    } else {
        this.clearColorFilter()
    }
    return this
}

/**
 * Builds a background only when there is a usable focus color (not gray, non-empty) or a rounded
 * card (cardRound above 1 and allRound false). For example, cardRound 1, allRound false and a
 * focus color of #FF0000 take their radius from R.dimen.item_cornor instead.
 */
@SuppressLint("InvalidBeanEntity")
@UiThread
@JvmOverloads
@JvmName("applyStyle")
fun ChannelUiConf.applyCardBg(view: View?, cornerStyle: Style = Style.StyleFour.instance, allRound: Boolean = false) {
    if (view != null) {
        val hasRoud = !allRound && (cardRound > 1)
        val hasCardFocusColor = !needGrey && !cardFocusColor.isNullOrEmpty()
        if (!hasRoud && !hasCardFocusColor) {
            return
        }
        if (!hasCardFocusColor && allRound) { //不是选中态不做处理。
            return
        }
        val round: Int
        round = if (hasRoud) {
            scaleByTwo(cardRound)
        } else {
            (UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor)).toInt()
        }
        val top = COLOR_WHITE_6
        val bottom = COLOR_WHITE_6
        // Each of the four flags is false only when cornerStyle is the style it checks, so the
        // shape varies with the chosen style.
        val borderLayerDrawable: Drawable = createBorderLayerDrawable(
            round,
            cornerStyle,
            top,
            bottom,
            !(cornerStyle is Style.StyleTwo),
            !(cornerStyle is Style.StyleFour),
            !(cornerStyle is Style.StyleOne),
            !(cornerStyle is Style.StyleThree)
        )

        // With a focus color, the focused state is a filled shape in that color; otherwise it is a
        // border layer between the focused-card black and white_12.
        val foucsDrawable: Drawable
        foucsDrawable = if (hasCardFocusColor) {
            DrawableFactory.createDrawable(
                cornerStyle.value, color = parseColor(cardFocusColor), round = round
            )
        } else {
            createBorderLayerDrawable(
                round,
                cornerStyle,
                ContextCompat.getColor(
                    UisdkInitService.getContext(),
                    R.color.common_black_card_focused
                ),
                ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_12),
                !(cornerStyle is Style.StyleTwo),
                !(cornerStyle is Style.StyleFour),
                !(cornerStyle is Style.StyleOne),
                !(cornerStyle is Style.StyleThree)
            )
        }

        // A new StateListDrawable per call keeps views from sharing one drawable's state.
        val backgroundDrawable = StateListDrawable()
        view.background = addFocusAndNormal(backgroundDrawable, foucsDrawable, borderLayerDrawable)
    }
}


/**
 * Leaves the existing background untouched when the card is gray or has no focus color.
 */
@SuppressLint("InvalidBeanEntity")
@UiThread
@JvmName("applyBackgroundStyle")
fun ChannelUiConf.applyCardBg(view: View?, color: Int) {
    if (view != null && !needGrey) {
        if (!cardFocusColor.isNullOrEmpty()) {
            view.background = createStrokedDrawable(
                color.toFloat(),
                parseColor(cardFocusColor),
                COLOR_WHITE_6,
                COLOR_WHITE_6
            )
        }
    }
}

/**
 * The radius is the gap width truncated to Int plus the scaled cardRound. In gray mode, the white
 * border is set and the function returns before the gradient, so the configured colors are
 * ignored.
 */
@UiThread
@JvmOverloads
@JvmName("applyStyle")
fun ChannelUiConf.applyBorder(view: ConfigurableView?, isRound: Boolean = false) {
    if (view != null) {
        if (!isRound && cardRound > 1) {
            view.setRoundRadius(view.gapWidth.toInt() + scaleByTwo(cardRound))
        }
        if (needGrey) {
            view.setBorderColor(
                ContextCompat.getColor(
                    UisdkInitService.getContext(), R.color.common_white
                )
            )
            return
        }
        if (!cardBoxStartColor.isNullOrEmpty() && !cardBoxEndColor.isNullOrEmpty()) {
            view.setGradientColors(parseColor(cardBoxStartColor), parseColor(cardBoxEndColor))
        }
    }
}

/**
 * In gray mode, both ends come from the white color resource read as text and are then converted
 * by parseColor. The background is replaced only when both ends are non-empty.
 */
@UiThread
fun ChannelUiConf.applyBorder(
    view: View?,
    color: Int,
    width: Float = UisdkInitService.getContext().resources.getDimension(R.dimen.default_border_width)
) {
    if (view == null) {
        return
    }
    val startColor = if (needGrey) UisdkInitService.getContext().resources.getString(
        R.color.common_white
    ) else this.cardBoxStartColor
    val endColor = if (needGrey) UisdkInitService.getContext().resources.getString(
        R.color.common_white

    ) else this.cardBoxEndColor
    if (!startColor.isNullOrEmpty() && !endColor.isNullOrEmpty()) {
        val drawable = RoundRectDrawable(color.toFloat(), width)
        drawable.setGradientColors(parseColor(startColor), parseColor(endColor))
        val stateListDrawable = StateListDrawable()
        view.background = addFocusedState(stateListDrawable, drawable)
    }
}

/**
 * Delegates with the default border width.
 */
@UiThread
@JvmName("applyImageCorner")
fun ChannelUiConf.applyBorderColor(view: View?, color: Int) {
    applyBorder(view, color)
}


/**
 * StyleZero rounds every corner, and each of the other four listed styles rounds two corners and
 * zeroes the other two. Any other style leaves the radii unchanged but may still get a
 * placeholder. Nothing happens when cardRound is 1 or less.
 */
@UiThread
@JvmOverloads
@JvmName("applyStyle")
fun ChannelUiConf.applyCover(view: AsyncImageView?, cornerStyle: Style, isPlaceHold: Boolean = true) {
    if (view != null && cardRound > 1) {
        val round = scaleByTwo(cardRound)
        if (cornerStyle is Style.StyleZero) {
            view.setRoundRadius(round)
        } else if (cornerStyle is Style.StyleThree) {
            view.setCornersRadii(round, round, 0, 0)
        } else if (cornerStyle is Style.StyleFour) {
            view.setCornersRadii(0, 0, round, round)
        } else if (cornerStyle is Style.StyleOne) {
            view.setCornersRadii(round, 0, 0, round)
        } else if (cornerStyle is Style.StyleTwo) {
            view.setCornersRadii(0, round, round, 0)
        }

        if (isPlaceHold) {
            view.setPlaceHolderImage(
                DrawableFactory.createDrawable(
                    cornerStyle.value, color = COLOR_WHITE_6, round = round
                )
            )
        }
    }
}

/**
 * Three outcomes: a cached file gives a drawable with true; a download with no disk file gives
 * null with true, which ends the caller's polling; anything else starts a download and returns
 * false, so the caller retries.
 */
private suspend fun loadDrawableResult(url: String): DrawableResult {
    return withContext(Dispatchers.IO) {
        val uri = Uri.parse(url)
        if (FrescoUtils.isImageDownloaded(uri)) {
            val file =
                FrescoUtils.getCachedImageOnDisk(uri) ?: return@withContext DrawableResult(null, true)
            val drawable = DrawableFactory.createFromPath(file.absolutePath)
            DrawableResult(drawable, true)
        } else {
            FrescoUtils.download(UisdkInitService.getContext(), url)
            DrawableResult(null, false)
        }
    }
}

/**
 * Hex strings of length 7 or 9 go straight to Color.parseColor outside the try, so bad hex digits
 * throw to the caller. Other forms fall back to white, for example #FFF, which has no parentheses.
 * rgba(255,0,0,0.5) gives values 255, 0, 0 and 127, so the result is argb(127,255,0,0). Parts are
 * not trimmed, so rgb(10, 20, 30) throws inside the try and yields white.
 */
fun parseColor(colorString: String): Int {
    //#FFDEFF
    //rgb(255,255,255),rgba(0-255,0-255,0-255,0.0-1.0)
    if (colorString.startsWith("#") && (colorString.length == 7 || colorString.length == 9)) {
        return Color.parseColor(colorString)
    }
    var color = Color.WHITE
    try {
        val list = ArrayList<Int>()
        val pattern: Pattern = Pattern.compile("\\((.*?)\\)")
        val matcher = pattern.matcher(colorString)
        if (matcher.find()) {
            // Group 1 is the text inside the first pair of parentheses, matched lazily.
            val match: String = matcher.group(1)
            val segmentArr = match.split(",").toTypedArray()
            for (i in segmentArr.indices) {
                val value = segmentArr[i]
                // Index 3 is alpha. An out-of-range alpha is skipped, so rgba(1,2,3,2.0) leaves
                // three values, and the part-count check then gives white rather than an opaque
                // color.
                if (i == 3) {
                    val fa = value.toFloat()
                    if (fa >= 0.0f && fa <= 1f) {
                        list.add((fa * 255f).toInt())
                        break
                    }
                } else {
                    val min = value.toInt()
                    if (min in 0..255) {
                        list.add(min)
                    }
                }

            }
        }
        // A full rgba form with four in-range parts, or an rgb form with three, gives a color;
        // anything else falls back to white, as does any skipped out-of-range part or a
        // non-numeric part caught below.
        if (list.size == 4) {
            color = Color.argb(list[3], list[0], list[1], list[2])
        } else if (list.size == 3 && matcher.group(1).split(",").size == 3) {
            color = Color.rgb(list[0], list[1], list[2])
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return color
}

/**
 * Uses the same scaled cardRound as the cover and border helpers.
 */
@UiThread
@JvmName("applyStyle")
fun ChannelUiConf.applyFocusLightView(view: FocusLightView?) {
    if (view != null && cardRound > 1) {
        view.setCornerRadius(scaleByTwo(cardRound))
    }
}

/**
 * Tries up to ten times, waiting one second after each miss, and stops early if the scope is
 * cancelled. Each miss triggers another download request. If no drawable arrives, the icon stays
 * unchanged. Missing local resources throw Error.
 */
private suspend fun CoroutineScope.applyStateIcons(
    focusImageUrl: String,
    isGray: Boolean,
    @DrawableRes normalImageId: Int,
    ignoreStateActivate: Boolean,
    @DrawableRes activateImageId: Int,
    view: CommonButton,
) {
    var drawable: Drawable? = null;
    for (i in 1..10) {
        if (!isActive) {
            break;
        }
        val result = loadDrawableResult(focusImageUrl)
        if (result.isDownLoaded) {
            drawable = result.drawable
            break;
        }
        delay(1_000)
    }
    if (drawable == null) {
        return
    }
    drawable.setGray(isGray)
    val normalDrawable =
        ContextCompat.getDrawable(UisdkInitService.getContext(), normalImageId)
            ?: throw Error("drawable is null")
    val selectedDrawable = if (ignoreStateActivate) null else ContextCompat.getDrawable(
        UisdkInitService.getContext(),
        activateImageId
    ) ?: throw Error("drawable is null")
    val stateListDrawable = if (ignoreStateActivate) {
        addFocusAndNormal(StateListDrawable(), drawable, normalDrawable)
    } else {
        if (selectedDrawable == null) {
            return
        }

        // Entries are added innermost first, and a StateListDrawable uses the first entry that
        // matches. So focused and activated shows the selected image, focused and not activated
        // shows the remote icon, any other activated state shows the selected image, and the rest
        // show the normal image.
        addUnActivatedState(
            addActivatedState(
                addMultiState(
                    addMultiState(
                        StateListDrawable(), selectedDrawable, intArrayOf(
                            android.R.attr.state_focused, android.R.attr.state_activated
                        )
                    ), drawable, intArrayOf(
                        android.R.attr.state_focused, -android.R.attr.state_activated
                    )
                ), selectedDrawable
            ), normalDrawable
        )
    }
    // The IO switch ends inside loadDrawableResult, so this line runs on the scope's dispatcher,
    // which must be the main thread for view updates.
    view.iconView.setImageDrawable(stateListDrawable)

}
