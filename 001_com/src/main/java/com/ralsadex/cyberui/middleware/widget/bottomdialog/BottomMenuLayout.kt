/*
 * Builds the dialog's content: a RelativeLayout with a vertical gradient background and a
 * bottom-aligned HorizontalGridView. Clipping is turned off on both so that scaled cells can draw
 * past their bounds.
 */
package com.ralsadex.cyberui.middleware.widget.bottomdialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.RelativeLayout
import androidx.leanback.widget.HorizontalGridView
import com.ralsadex.cyberui.middleware.R

class BottomMenuLayout(context: Context) : RelativeLayout(context) {

     /**
      * This is always assigned in init, so it is set once construction finishes.
      */
     lateinit var mHorizontalGridView : HorizontalGridView

    init {
        clipChildren = false
        background = generateBackground()
        addContentView();
    }

    private fun generateBackground() : Drawable {
        val gd = GradientDrawable()
        // With BOTTOM_TOP orientation, the colours run from near-opaque black at the bottom to
        // transparent at the top.
        gd.setColors(intArrayOf(context.resources.getColor(R.color.element_primary_black_90),
            context.resources.getColor(R.color.element_primary_black_90),
            Color.parseColor("#00000000")))
        gd.setGradientCenter(0.4f ,0.5f)
        gd.orientation = GradientDrawable.Orientation.BOTTOM_TOP
        return gd
    }

    private fun addContentView() {
        mHorizontalGridView = HorizontalGridView(context)
        var innerParam: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            160
        ).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
            topMargin = 40
            bottomMargin = 64
        }
        // With clipping off, focused cells scaled up by their glow layout are not cut off by the
        // grid or its padding.
        mHorizontalGridView?.clipChildren = false
        mHorizontalGridView?.clipToPadding = false
        addView(mHorizontalGridView, innerParam)
    }

}
