/*
 * Builds a focusable popup that shows the given text and closes on the first key event it
 * receives.
 */
package com.ralsadex.mlauncher.apps.widget

import android.widget.PopupWindow
import android.widget.TextView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.mlauncher.apps.R

class NotificationPopWindow(info: String) : PopupWindow() {

    init {
        val inflater = LayoutInflater.from(ContextUtil.getContext())
        val view = inflater.inflate(R.layout.ml_apps_notification_layout, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true

        view.isFocusable = true

        // Focus is requested on a later pass, after the content is attached, so keys reach the
        // listener below.
        view.post {
            view.requestFocus()
        }

        // Any key, including the first down event, dismisses the popup and is consumed.
        view.setOnKeyListener { v, keyCode, event ->
            dismiss()
            true
        }

        val tvInfo: TextView = view.findViewById(R.id.tv_info)
        tvInfo.text = info
    }
}
