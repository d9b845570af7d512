/*
 * Shows a centered end-of-list overlay with a hint text, an optional cover image under a mask, and
 * separate layouts for full-screen and half-screen modes. showHint makes the layer visible, fills
 * both texts and then applies the mode through updateHintLayout, which can also be called later
 * when the screen mode changes. hide only sets the layer to gone.
 */
package com.ss.android.ott.uisdk.video.layout

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R

class PlayListOverLayer(context: Context) : RelativeLayout(context) {

    private lateinit var mTvHalfHint: TextView
    private lateinit var mTvFullHint: TextView
    private lateinit var mIvFullHint: ImageView

    private lateinit var mFinishCover : AsyncImageView
    private lateinit var mBlackMask : View
    init {
        initView()
        findViews()
    }

    private fun initView() {
        UIUtils.setViewVisibility(this, View.GONE)
        gravity = Gravity.CENTER
        setBackgroundResource(R.color.black_80)
    }


    fun showHint(text: String, isFull: Boolean, url : String?) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // The full-screen text gets a fixed second line appended, while the half-screen text stays
        // as given.
        mTvFullHint.text = "$text\n即将返回"
        mTvHalfHint.text = text

        // A null or empty url hides the cover and its mask.
        if (!TextUtils.isEmpty(url)) {
            mFinishCover.setUrl(url)
            UIUtils.setViewVisibility(mFinishCover, View.VISIBLE)
            UIUtils.setViewVisibility(mBlackMask, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(mFinishCover, View.GONE)
            UIUtils.setViewVisibility(mBlackMask, View.GONE)
        }
        // Visibility is set first, so the visibility check in updateHintLayout passes here.
        updateHintLayout(isFull)
    }

    fun updateHintLayout(fullScreen: Boolean) {
        // While the layer is hidden, a call changes nothing, and the children keep the mode from
        // the last visible call until showHint runs again.
        if (visibility == View.VISIBLE) {
            // Full screen shows the icon and the full text; otherwise only the half-screen text is
            // shown.
            if (fullScreen) {
                UIUtils.setViewVisibility(mIvFullHint, View.VISIBLE)
                UIUtils.setViewVisibility(mTvFullHint, View.VISIBLE)
                UIUtils.setViewVisibility(mTvHalfHint, View.GONE)
            } else {
                UIUtils.setViewVisibility(mTvHalfHint, View.VISIBLE)
                UIUtils.setViewVisibility(mIvFullHint, View.GONE)
                UIUtils.setViewVisibility(mTvFullHint, View.GONE)
            }
        }
    }

    /**
     * Texts and child visibilities are left as they are; the next showHint sets them again.
     */
    fun hide() {
        UIUtils.setViewVisibility(this, View.GONE)
    }

    /**
     * Called from init after initView, so every lateinit view is assigned before any public method
     * can run.
     */
    private fun findViews() {
        inflate(context, R.layout.layout_layer_play_list_over, this)
        mTvHalfHint = this.findViewById(R.id.tv_half_hint)
        mTvFullHint = this.findViewById(R.id.tv_full_hint)
        mIvFullHint = this.findViewById(R.id.iv_full_hint)
        mFinishCover = this.findViewById(R.id.iv_finish_cover)
        mBlackMask = this.findViewById(R.id.black_mask)

    }



}
