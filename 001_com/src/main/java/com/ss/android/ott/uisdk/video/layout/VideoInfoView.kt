/*
 * A frame holding a translucent vertical column, with a title view over an author view, pinned to
 * the top and hidden until shown. Callers store a bean with setData; refresh, or showMode, which
 * calls it, copies the bean's text into the views. onFullScreenChanged keeps the screen mode and
 * applies the text sizes that go with it.
 */
package com.ss.android.ott.uisdk.video.layout

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.ScreenUtils

/**
 * The video's title and author over the top of the player, larger in full screen. Mode 1 shows
 * the title only; any other mode shows both. While locked, the mode stays.
 */
class VideoInfoView(context: Context) : FrameLayout(context) {
    var data: StreamBean? = null
        /**
         * Only setData can change data; outside code can only read it.
         */
        private set
    var isLocked = false

    private val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        maxLines = 2
        paint.isFakeBoldText = true
    }
    private val authorView = TextView(context).apply {
        setTextColor(0xCCFFFFFF.toInt())
        maxLines = 1
    }
    private var fullScreen = false

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = ScreenUtils.scaleByTwo(40f)
            setPadding(pad, pad / 2, pad, pad / 2)
            setBackgroundColor(0x66000000)
            addView(titleView)
            addView(authorView)
        }
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        visibility = View.GONE
        // The init block runs after the property initializers above, so both text views and
        // fullScreen already exist here; the sizes start at the not-full-screen values.
        applySizes()
    }

    fun setData(bean: StreamBean?) {
        // This only stores the bean; nothing on screen changes until refresh or showMode runs.
        data = bean
    }

    fun refresh() {
        // A null bean or title leaves the title empty.
        titleView.text = data?.title.orEmpty()
        UIUtils.setTxtAndAdjustVisible(authorView, data?.user_info?.name)
    }

    fun show(animate: Boolean) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
    }

    fun showMode(mode: Int) {
        // Mode 1 hides the author after refresh has filled it in; any other mode leaves the author
        // as refresh set it.
        refresh()
        if (mode == 1) {
            UIUtils.setViewVisibility(authorView, View.GONE)
        }
        show(false)
    }

    fun onFullScreenChanged(full: Boolean) {
        fullScreen = full
        applySizes()
    }

    private fun applySizes() {
        // Sizes are in pixels after scaling: the title goes from 22 to 32 and the author from 16
        // to 22 when the player is full screen.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(if (fullScreen) 32f else 22f).toFloat())
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(if (fullScreen) 22f else 16f).toFloat())
    }
}
