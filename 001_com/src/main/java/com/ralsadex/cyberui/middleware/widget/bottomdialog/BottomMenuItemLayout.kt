/*
 * Builds one focusable menu cell: an icon centred above a single-line title, inside a glow layout
 * that scales by 1.08 on focus. setData stores the item and shows the drawable that matches the
 * current focus state. onFocusChanged later swaps between the focus and normal drawables and
 * recolours the title.
 */
package com.ralsadex.cyberui.middleware.widget.bottomdialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ralsadex.cyberui.middleware.R
import com.ralsadex.cyberui.middleware.util.ColorUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.widget.WrapperAllCellsGlowLayout
import com.ralsadex.uicompat.TCLTextView

class BottomMenuItemLayout(context: Context?) :
    WrapperAllCellsGlowLayout(context) {
    /**
     * This block runs before the fields below are initialised, so it must call only the superclass
     * setters.
     */
    init {
        setNeedBorder(false)
        setNeedChildViewSize(false)
        setScaleValue(1.08f)
        setNeedFillContent(true)
    };
    private val TAG = BottomMenuItemLayout::class.java.simpleName
    private var iconView: ImageView = ImageView(context)
    private var titleView: TCLTextView = TCLTextView(context)
    private var bean: BottomMenuDialog.IMenuItem? = null
    private var mFocusColor = 0
    private var mNormalColor = 0

    init {
        // The fixed id lets the title's BELOW rule reference the icon.
        iconView.id = 100
        var iconParams : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(64, 64).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = 24
        }
        addView(iconView, iconParams)

        var textParams : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            .apply {
                addRule(RelativeLayout.BELOW, iconView.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = 16
            }

        TCLTextView.setTextViewTypeface(titleView,"NotoSansCJKsc-Regular")
        titleView?.setTextAppearance(context, R.style.Text_Body3_Medium_70)
        titleView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        titleView?.setTextGradient(true)
        titleView?.setSingleLine(true)
        // Both colours are read once at construction. A missing context falls back to 0 for the
        // normal colour.
        mFocusColor = ColorUtil.getCompatTextFocusColor(0)
        mNormalColor = context?.resources?.getColor(R.color.element_text_btn_text_color_normal)?:0
        addView(titleView, textParams)
    }

    fun setData(it: BottomMenuDialog.IMenuItem) {
        bean = it
        titleView?.setText(it.getTitle())
        // The current focus state picks the drawable, so a cell that is focused while it is
        // rebound still shows its focus icon.
        iconView?.background = if (hasFocus()) {bean?.getFocusDrawable()} else {bean?.getNormalDrawable()}
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Logger.d(TAG,"onFocusChanged: gainFocus $gainFocus")
        // Before setData, bean is null and the icon background is cleared. The icon follows
        // gainFocus, while the title colour follows hasFocus().
        iconView.background = if (gainFocus) {bean?.getFocusDrawable()} else {bean?.getNormalDrawable()}
        titleView?.setTextColor(if (hasFocus()) {mFocusColor} else {mNormalColor})
    }
}
