/*
 * Holds two text prompts inflated from layout_layer_toast, one for full screen and one for half
 * screen. Outside code sets text on the public TextView fields; updateToastVisibility then shows
 * only the prompt that matches the screen mode, and only if it has text. hideToasts and
 * clearToastText empty both prompts, so a later visibility update keeps them hidden until new text
 * is set.
 */
package com.ss.android.ott.uisdk.video.layout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * 视频播放用到的一些文字提示
 * 主要包括以下几种
 * 1.半屏状态居中提示
 * 2.全屏状态屏下方提示
 */
class ToastLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                           private val layer: BaseVideoLayer? = null):
        RelativeLayout(context, attrs, defStyleAttr){

    //中间偏下的提示
    var mFullScreenCenterBottomToast: TextView? = null
    //居中的提示
    var mHalfScreenCenterParentToast: TextView? = null

    init {
        initViews()
    }

    /**
     * For example, fullscreen true with bottom text "A" and centre text "B" shows only the bottom
     * prompt; with empty bottom text both are gone.
     */
    fun updateToastVisibility(fullscreen: Boolean) {
        UIUtils.setViewVisibility(mFullScreenCenterBottomToast, if (fullscreen && !TextUtils.isEmpty(mFullScreenCenterBottomToast?.text)) View.VISIBLE else View.GONE)
        UIUtils.setViewVisibility(mHalfScreenCenterParentToast, if (!fullscreen && !TextUtils.isEmpty(mHalfScreenCenterParentToast?.text)) View.VISIBLE else View.GONE)
    }

    fun hideToasts() {
        UIUtils.setViewVisibility(mFullScreenCenterBottomToast, View.GONE)
        UIUtils.setViewVisibility(mHalfScreenCenterParentToast, View.GONE)
        // Clearing the text as well means updateToastVisibility will not show them again until new
        // text is set.
        clearToastText()
    }

    fun clearToastText() {
        mFullScreenCenterBottomToast?.text = ""
        mHalfScreenCenterParentToast?.text = ""
    }

    /**
     * A prompt counts only when it is non-null, visible and non-empty; text on a hidden prompt
     * returns false.
     */
    fun hasToastText(): Boolean {
        if (mFullScreenCenterBottomToast != null && mFullScreenCenterBottomToast?.visibility == View.VISIBLE
                && !TextUtils.isEmpty(mFullScreenCenterBottomToast?.text)) {
            return true
        }
        if (mHalfScreenCenterParentToast != null && mHalfScreenCenterParentToast?.visibility == View.VISIBLE
                && !TextUtils.isEmpty(mHalfScreenCenterParentToast?.text)) {
            return true
        }
        return false
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_layer_toast, this)

        // Either field stays null if its id is missing from the inflated layout; the methods above
        // tolerate that through safe calls.
        mFullScreenCenterBottomToast = findViewById(R.id.toast_full_screen_center_bottom)
        mHalfScreenCenterParentToast = findViewById(R.id.toast_half_screen_center_parent)
    }
}
