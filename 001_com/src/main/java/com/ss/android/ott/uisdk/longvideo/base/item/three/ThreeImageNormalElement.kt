/*
 * Draws one focusable video card made of a cover image, title, corner label and bottom hint label.
 * bind records the style flag and fills the views, then sets height, pivot and corner rounding,
 * while a focus listener changes the title weight and visibility, the rounding and the height as
 * focus moves. In five style (isFiveStyle true) the title shows only while focused, and rounding
 * switches between all corners and top corners; otherwise rounding is always top-only.
 * setUIControl applies a channel's gray, background, border, light and radius settings, and skips
 * later calls once it has set selected.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.three

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.bean.ChannelUiConf
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.helper.applyBorder
import com.ss.android.ott.uisdk.helper.applyCardBg
import com.ss.android.ott.uisdk.helper.applyFocusLightView
import com.ss.android.ott.uisdk.helper.applyImageGray
import com.ss.android.ott.uisdk.helper.DrawableFactory
import com.ss.android.ott.uisdk.helper.LabelHelper
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.helper.Style
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter
import com.ss.android.ott.uisdk.longvideo.utils.label
import com.ss.android.ott.uisdk.longvideo.utils.updateBottomLabel
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdk.widget.BottomLabelView
import com.ss.android.ott.uisdk.widget.FocusLightView
import com.ss.android.ott.uisdk.widget.RightTopLabel
import com.ss.android.ott.uisdkadapter.R

class ThreeImageNormalElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseItemView(context, attrs, defStyleAttr) {
    private val descLayout: LinearLayout
    private val cornerLabel: RightTopLabel
    private val hintLabel: BottomLabelView
    private val titleView: TextView
    private val imageView: AsyncImageView
    private val focusLightView: FocusLightView
    private var isFiveStyle: Boolean = false
    /**
     * Set true in init and not changed here; updateLayout uses it to pick FIVE_BOTTOM as the pivot
     * for cards not in five style.
     */
    private var showHightReject: Boolean = false
    /**
     * Taken from the channel config and passed to the bottom label on each bind.
     */
    private var grey: Boolean = false
    /**
     * Created lazily per style and then reused, so each keeps the cornerRadius in force when it
     * was first built, even if setUIControl changes the radius later.
     */
    private var focusedPlaceholder: Drawable? = null
    private var defaultPlaceholder: Drawable? = null
    private var cornerRadius = 0


    init {
        // 圆角值
        val roundValue = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor)
        cornerRadius = roundValue.toInt()
        showHightReject = true
        imageView = findViewById(R.id.aiv_item_img)
        hintLabel = findViewById(R.id.tv_hint)
        descLayout = findViewById(R.id.ll_video_desc)
        titleView = findViewById(R.id.tv_title)
        cornerLabel = findViewById(R.id.corner_text)
        focusLightView = findViewById(R.id.focus_light_view)
        setupFocusListener()
        this.setOnClickListener(clickListener)
        applyTextSize()
    }

    companion object {
        private val imageWidth = ScreenUtils.scaleByTwo(278f)
        private val imageHeight = ScreenUtils.scaleByTwo(156f)

        /**
         * Pivot Y choices for updateLayout: THREE_FOCUS_BOTTOM for five style, FIVE_BOTTOM for
         * other cards while showHightReject is set, and THREE_BOTTOM otherwise. PIVOT_X uses 139,
         * half of the 278 image width.
         */
        private val FIVE_BOTTOM = ScreenUtils.scaleByTwo(90f).toFloat()
        private val THREE_BOTTOM = ScreenUtils.scaleByTwo(156f).toFloat()
        private val THREE_FOCUS_BOTTOM = ScreenUtils.scaleByTwo(210f).toFloat()
        private val PIVOT_X = ScreenUtils.scaleByTwo(139f).toFloat()

        /**
         * updateLayout gives five-style cards height3_focus (156) and other cards height5 (191);
         * applyFocusedHeight gives any focused card height5.
         */
        private val height3_focus = ScreenUtils.scaleByTwo(156f)
        private val height3_unfocus = ScreenUtils.scaleByTwo(210f)
        private val height5 = ScreenUtils.scaleByTwo(191f)
    }

    override fun getLayoutResource(): Int {
        return R.layout.long_video_block_three_imagel_element
    }


    private fun applyTextSize() {
        if (LongVideoConfig.titleTextSize > 0) {
            titleView?.setTextSize(LongVideoConfig.titleTextSize.toFloat())
        }
    }

    fun bind(cellRef: CellRef, lVideoCell: LVideoCell, itemPresenter: ItemPresenter?, isFiveStyle: Boolean, showHightReject: Boolean) {
        this.isFiveStyle = isFiveStyle
        super.bind(cellRef, lVideoCell, itemPresenter)

        LVideoImageBindUtils.bindCoverDefault(lVideoCell, imageView, 1, 2, imageWidth, imageHeight)
        updateBottomLabel(hintLabel, lVideoCell, pressed, grey)
        titleView.text = lVideoCell.title
        // A five-style card hides its title only while unfocused, so rebinding a focused card
        // keeps the title shown.
        UIUtils.setViewVisibility(titleView, if (this.isFiveStyle && !hasFocus()) View.GONE else View.VISIBLE)
        LabelHelper.setLabel(cornerLabel, lVideoCell.label, false, if (itemPresenter != null) itemPresenter.getUiConf() else null)
        descLayout.visibility = View.VISIBLE
        // Cards not in five style always use the focused placeholder with only the top corners
        // rounded; five style leaves rounding to setCornerRadius.
        if (!this.isFiveStyle) {
            imageView.setPlaceHolderImage(getPlaceholderDrawable(Style.StyleThree.instance))
            imageView.setCornersRadii(cornerRadius, cornerRadius, 0, 0)
            hintLabel.setCornerRadius(0)
        }
        updateLayout()
        // Applies the unfocused five-style rounding; for other cards it returns at once.
        setCornerRadius(false)
    }


    /**
     * On gaining focus the card marks itself selected, bolds and shows the title, invalidates its
     * parent so it redraws, reports an exposure and grows to height5. On losing focus the title
     * returns to normal weight and is hidden again in five style, and updateLayout restores the
     * height and pivot. Example: a five-style card at 156 with no title goes to 191 with a title
     * on focus, then back again.
     */
    private fun setupFocusListener() {
        setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                this@ThreeImageNormalElement.isSelected = hasFocus
                setCornerRadius(hasFocus)
                if (hasFocus) {
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    if (v.parent is View) {
                        (v.parent as View).invalidate()
                    }
                    exposureListener.onExpose()
                    UIUtils.setViewVisibility(titleView, View.VISIBLE)
                    applyFocusedHeight()
                } else {
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    UIUtils.setViewVisibility(titleView, if (isFiveStyle) View.GONE else View.VISIBLE)
                    this@ThreeImageNormalElement.updateLayout()
                }
            }
        })
    }

    /**
     * Focused five-style cards round only the top corners and keep a square hint label; unfocused
     * ones round every corner, and the hint label rounds its bottom corners to match.
     */
    private fun setCornerRadius(hasFocus: Boolean = false) {
        if (!isFiveStyle) {
            return
        }
        if (hasFocus) {
            imageView.setPlaceHolderImage(getPlaceholderDrawable(Style.StyleThree.instance))
            imageView.setCornersRadii(cornerRadius, cornerRadius, 0, 0)
            hintLabel.setCornerRadius(0)
        } else {
            imageView.setPlaceHolderImage(getPlaceholderDrawable(Style.StyleZero.instance))
            imageView.setRoundRadius(cornerRadius)
            hintLabel.setCornersRadii(0, 0, cornerRadius, cornerRadius)
        }
    }

    /**
     * Returns null for styles other than StyleZero and StyleThree.
     */
    private fun getPlaceholderDrawable(style: Style): Drawable? {
        if (style is Style.StyleZero) {
            if (defaultPlaceholder == null) {
                defaultPlaceholder = DrawableFactory.create(style.value, ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6), cornerRadius) as Drawable
            }
            return defaultPlaceholder
        } else if (style is Style.StyleThree) {
            if (focusedPlaceholder == null) {
                focusedPlaceholder = DrawableFactory.create(style.value, ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_6), cornerRadius) as Drawable
            }
            return focusedPlaceholder
        }
        return null
    }

    private fun updateLayout() {
        if (isFiveStyle) {
            layoutParams.height = height3_focus
            pivotY = THREE_FOCUS_BOTTOM
        } else {
            layoutParams.height = height5
            pivotY = if (showHightReject) FIVE_BOTTOM else THREE_BOTTOM
        }
        pivotX = PIVOT_X
    }

    private fun applyFocusedHeight() {
        layoutParams.height = height5
    }


    /**
     * Returns early for a null config or once selected is true, which this method sets at the end.
     */
    override fun setUIControl(channelUiConf: ChannelUiConf?) {
        if (channelUiConf == null || selected) {
            return
        }
        grey = channelUiConf.needGrey
        channelUiConf.applyImageGray(imageView)
        channelUiConf.applyCardBg(descLayout)
        channelUiConf.applyBorder(this, false)
        channelUiConf.applyFocusLightView(focusLightView)
        // A cardRound above 1 is scaled with ScreenUtils.scaleByTwo; a value of 1 or less restores
        // the dimension default.
        if (channelUiConf.cardRound > 1) {
            cornerRadius = ScreenUtils.scaleByTwo(channelUiConf.cardRound.toFloat())
        } else {
            val roundValue = UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor)
            cornerRadius = roundValue.toInt()
        }
        selected = true
    }

    override fun updateShadow() {
        if (!PlayerSettings.inst().mEnableShadow.enable()) {
            return
        }
    }

}
