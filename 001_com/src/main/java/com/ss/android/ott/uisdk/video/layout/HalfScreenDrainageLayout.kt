/*
 * A focusable half-screen banner that fades in and out and shows one title: a string resource
 * followed by a config text chosen by whether an app is installed. show() and hide() set
 * visibility and the shownTime clock, and show() logs one event each time the banner leaves the
 * not-shown state. animateAlpha() runs the 400 ms fades through one stored animator and sets the
 * shown flag when a fade starts. Unlike the full-screen overlay it handles no keys, and nothing in
 * this class reads xsgApkHalfScreenDrainageLayer.
 */
package com.ss.android.ott.uisdk.video.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.bean.HalfScreenRedirectConfig
import com.ss.android.ott.uisdk.bean.UISDKManualItemBean
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.VideoEventLogger
import com.ss.android.ott.uisdk.video.layer.HalfScreenDrainageLayer
import com.ss.android.ott.uisdkadapter.R

class HalfScreenDrainageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var titleView: TextView? = null

    var xsgApkHalfScreenDrainageLayer: HalfScreenDrainageLayer? = null

    /**
     * The shown flag holds the intended state, so isShowing() changes when a fade starts, not when
     * it ends.
     */
    private var shown: Boolean = false
    private var animator: Animator? = null

    private var manualItem: UISDKManualItemBean? = null
    /**
     * Long.MAX_VALUE marks not shown; hide() restores it on both of its paths.
     */
    private var shownTime: Long = Long.MAX_VALUE

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_xsg_apk_half_screen_drainage, this)

        titleView = findViewById(R.id.xsg_apk_half_screen_drainage_title)

        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun show(immediate: Boolean = false) {
        UIUtils.setViewVisibility(this, View.VISIBLE)

        // The event is logged only from the not-shown state. Its block id comes from manualItem
        // and is empty until bindData() supplies an item.
        if (!shown) {
            shownTime = System.currentTimeMillis()
            VideoEventLogger.instance.logOperateListVideoShow(LongVideoManager.instance.currentItem()?.itemId ?: 0,
                manualItem?.blockId?.toString() ?: "")
        }

        // Cancelling any fade first stops a pending fade-out from setting GONE after alpha has
        // been set to 1.
        if (immediate) {
            animator?.cancel()
            this.alpha = 1f
            this.shown = true
        } else {
            if (!shown) animateAlpha(show = true)
        }
    }

    fun hide(immediate: Boolean) {
        shownTime = Long.MAX_VALUE

        // An immediate hide sets GONE at once. Otherwise the fade-out sets GONE when it ends, and
        // a hide() while not shown does nothing.
        if (immediate) {
            animator?.cancel()
            UIUtils.setViewVisibility(this, View.GONE)
            this.shown = false
        } else {
            if (shown) animateAlpha(show = false)
        }
    }

    /**
     * Both fades start from a fixed value, not the current alpha, so reversing mid-fade makes
     * alpha jump first, for example from about 0.5 to 1 before fading out.
     */
    fun animateAlpha(show: Boolean) {
        animator?.cancel()
        if (show) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 400
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        this@HalfScreenDrainageLayout.alpha = (animation.animatedValue as Float)
                    }
                })
                start()
                animator = this
            }

            shown = true
        } else {
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 400
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        this@HalfScreenDrainageLayout.alpha = (animation.animatedValue as Float)
                    }
                })
                // GONE is applied only once the fade-out finishes, not when it starts, nor when
                // the show() or hide(true) that cancels it ends it.
                addListener(object : AnimatorListenerAdapter() {
                    // cancel() calls onAnimationCancel before onAnimationEnd, so this flag keeps a
                    // cancelled fade-out from hiding the view.
                    private var cancelled = false
                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        if (!cancelled) UIUtils.setViewVisibility(this@HalfScreenDrainageLayout, View.GONE)
                    }
                })
                start()
                animator = this
            }

            shown = false
        }
    }

    fun isShowing(): Boolean {
        return shown
    }

    /**
     * The item is kept for the block id in the show log. The title's suffix follows the install
     * state at the time of this call, so a later install is reflected only after the next
     * bindData().
     */
    fun bindData(config: HalfScreenRedirectConfig?, manualItem: UISDKManualItemBean?) {
        this.manualItem = manualItem

        titleView?.let {
            if (ActionFallbackLauncher.isApkInstalled(this.context)) {
                it.text = context.getString(R.string.xsg_apk_install_half_screen_drainage_title_key) +
                        config?.halfScreenRedirectTextDownloaded
            } else {
                it.text = context.getString(R.string.xsg_apk_install_half_screen_drainage_title_key) +
                        config?.halfScreenRedirectText
            }
        }
    }
}
