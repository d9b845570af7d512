/*
 * Both public bindLabel overloads and setLabel lead into bind. bind hides the view for null or
 * empty text; otherwise it sets the text, picks a style and shows the view. Grey wins over vip, so
 * a vip label in a grey channel is drawn grey.
 */
package com.ss.android.ott.uisdk.helper

import android.view.View
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.bean.ChannelUiConf
import com.ss.android.ott.uisdk.model.label.CellLabel
import com.ss.android.ott.uisdk.widget.RightTopLabel
import com.ss.android.ott.uisdk.widget.RightTopLabelStyle

/**
 * Shows a cell's corner label, or hides it when there is no text. A grey channel, or grey asked
 * for, draws it grey; a "vip" label is golden.
 */
object LabelHelper {
    @JvmStatic
    @JvmOverloads
    fun bindLabel(view: RightTopLabel?, text: String?, grey: Boolean = false) {
        bind(view, text, null, grey)
    }

    @JvmStatic
    fun bindLabel(view: RightTopLabel?, label: CellLabel?, grey: Boolean, uiConf: ChannelUiConf?) {
        // A null label gives null text, so the view is hidden. needGrey counts only when it is
        // true; a null uiConf leaves grey as it was passed.
        bind(view, label?.text, label?.style, grey || uiConf?.needGrey == true)
    }

    @JvmStatic
    fun setLabel(view: RightTopLabel?, label: CellLabel?, grey: Boolean, uiConf: ChannelUiConf?) {
        bindLabel(view, label, grey, uiConf)
    }

    private fun bind(view: RightTopLabel?, text: String?, style: String?, grey: Boolean) {
        view ?: return
        if (text.isNullOrEmpty()) {
            UIUtils.setViewVisibility(view, View.GONE)
            return
        }
        view.text = text
        view.setStyle(
            when {
                grey -> RightTopLabelStyle.STYLE_THIRD
                // The comparison is case-sensitive, so only exactly "vip" picks the second style.
                style == "vip" -> RightTopLabelStyle.STYLE_SECOND
                else -> RightTopLabelStyle.STYLE_FIRST
            }
        )
        // Visibility is set after the text and the style, which undoes a GONE left by an earlier
        // empty bind when the view is reused.
        UIUtils.setViewVisibility(view, View.VISIBLE)
    }
}
