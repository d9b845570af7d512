/*
 * A focusable full-screen overlay that fades in and out over a video, shows a logo and two texts
 * picked by whether an app is installed, and turns remote key presses into a jump action, key
 * forwarding and click reports. show() and hide() set visibility, the video context's focus mode
 * and the shownTime clock. animateAlpha() runs the 400 ms fades through one stored animator and
 * sets the shown flag. bindData() supplies the item whose openUrl the centre key opens and whose
 * block id the click reports carry. videoLayer must be set for the media view lookup and the pause
 * and play commands; while it is null those steps are skipped.
 */
package com.ss.android.ott.uisdk.video.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.bean.HalfScreenRedirectConfig
import com.ss.android.ott.uisdk.bean.UISDKManualIconBean
import com.ss.android.ott.uisdk.bean.UISDKManualItemBean
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.video.VideoEventLogger
import com.ss.android.ott.uisdk.video.XsgApkInstallJumper
import com.ss.android.ott.uisdk.video.layer.HalfScreenRedirectLayer
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.mediaview.SimpleMediaView

class FullScreenDrainageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var logoView: AsyncImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    /**
     * Set from outside. getSimpleMediaView() walks up from its root container, and the key handler
     * reads its play state and sends it commands; while it is null, all of those steps do nothing.
     */
    var videoLayer: HalfScreenRedirectLayer? = null

    /**
     * Tracks the intended state, not the current alpha: it changes as soon as a fade starts, so
     * isShowing() is already true during a fade-in and already false during a fade-out.
     */
    private var shown: Boolean = false
    /**
     * The only fade that may be running; every new fade and every immediate show or hide cancels
     * it first, so two animators never write alpha at once.
     */
    private var animator: Animator? = null

    private var manualItem: UISDKManualItemBean? = null
    /**
     * Time of the show() that moved the overlay out of the not-shown state. Long.MAX_VALUE means
     * not shown, and reportEvent() then reports a duration of 0.
     */
    private var shownTime: Long = Long.MAX_VALUE

    init {
        initViews()
    }

    /**
     * Focusability lets the requestFocus() in show() route remote keys to dispatchKeyEvent().
     */
    fun initViews() {
        View.inflate(context, R.layout.layout_xsg_apk_full_screen_drainage, this)

        logoView = findViewById(R.id.xsg_apk_full_screen_logo)
        titleView = findViewById(R.id.xsg_apk_full_screen_title)
        subTitleView = findViewById(R.id.xsg_apk_full_screen_sub_title)

        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun show(immediate: Boolean = false) {
        // Visibility is set before any fade so that a fade-in starting from alpha 0 is drawn.
        UIUtils.setViewVisibility(this, View.VISIBLE)

        // Focus mode stays on while the overlay is up; hide() turns it off on both of its paths.
        getSimpleMediaView()?.videoContext?.setFocusModeState(true)

        requestFocus()

        // Only a show() from the not-shown state logs the event and restarts the clock, so
        // repeated show() calls keep the first timestamp.
        if (!shown) {
            VideoEventLogger.instance.logOperateListVideoBarShow(LongVideoManager.instance.currentItem()?.itemId
                ?: 0, LongVideoManager.instance.currentItem()?.blockId?.toString() ?: "0")
            shownTime = System.currentTimeMillis()
        }

        // Cancelling here means a running fade-out cannot later set GONE, because its end listener
        // sees the cancel.
        if (immediate) {
            animator?.cancel()
            this.alpha = 1f
            this.shown = true
        } else {
            // A show() while already shown, or during a fade-in, starts no new fade.
            if (!shown) animateAlpha(show = true)
        }
    }

    fun hide(immediate: Boolean) {
        // Resetting the clock makes any later report send 0 duration until show() runs again.
        shownTime = Long.MAX_VALUE

        getSimpleMediaView()?.videoContext?.setFocusModeState(false)

        if (immediate) {
            animator?.cancel()
            UIUtils.setViewVisibility(this, View.GONE)
            this.shown = false
        } else {
            // A fade-out sets GONE itself when it finishes, and a hide() while not shown does
            // nothing.
            if (shown) animateAlpha(show = false)
        }
    }

    /**
     * Both fades start from a fixed value, 0 or 1, not from the current alpha. For example, hide()
     * halfway through a fade-in sets alpha from about 0.5 straight to 1 and then fades it to 0
     * over 400 ms.
     */
    fun animateAlpha(show: Boolean) {
        animator?.cancel()
        if (show) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 400
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        this@FullScreenDrainageLayout.alpha = (animation.animatedValue as Float)
                    }
                })
                start()
                // Kept so the next animateAlpha() call, or show(true) or hide(true), can cancel
                // it.
                animator = this
            }

            shown = true
        } else {
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 400
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        this@FullScreenDrainageLayout.alpha = (animation.animatedValue as Float)
                    }
                })
                // Only the fade-out sets the view to GONE, and only once its alpha reaches 0. The
                // fade-in leaves visibility to show(), and a cancelled fade-out to the show() or
                // hide(true) that cancelled it.
                addListener(object : AnimatorListenerAdapter() {
                    // Each fade-out gets its own flag. cancel() calls onAnimationCancel before
                    // onAnimationEnd, which lets the end callback tell a cancel from a finish.
                    private var cancelled = false
                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        if (!cancelled) UIUtils.setViewVisibility(this@FullScreenDrainageLayout, View.GONE)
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
     * Every non-null event is consumed while this view gets it, so none reaches super; keys other
     * than the centre key are passed on to the video context here.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // A press acts once, on its down; its up is consumed too.
            if (event.action != KeyEvent.ACTION_DOWN) return true
            // Without an openUrl the key is still consumed and reported as "ok".
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) { // center / enter key
                manualItem?.openUrl?.let {
                    // The jump receives the URL, a source tag and callbacks that pause playback in
                    // onShow and may resume it in onDismiss.
                    XsgApkInstallJumper.instance.jumpToXsgOrInstall(
                        this.context,
                        it,
                        "uisdk_operate_video_bar",
                        object : ActionTarget {
                            override fun onShow() {
                                Logger.d("IUisdkService", "XSGApkFullScreen:onShow")

                                // Only a playing video is paused; a paused video is left as it is.
                                if (videoLayer?.videoStateInquirer?.isPlaying == true) {
                                    // pause command
                                    videoLayer?.execCommand(
                                        BaseLayerCommand(
                                            208
                                        )
                                    )
                                    Logger.d(
                                        "IUisdkService",
                                        "XSGApkFullScreen:onShow:VIDEO_HOST_CMD_PAUSE"
                                    )
                                }
                            }
                            override fun onDismiss(canJumpNow: Boolean) {
                                Logger.d(
                                    "IUisdkService",
                                    "XSGApkFullScreen:onDismiss:canJumpNow:${canJumpNow}"
                                )

                                // When canJumpNow is true the video stays paused. Otherwise it is
                                // resumed only if isPlaying is exactly false, so a null layer or
                                // inquirer sends no command.
                                if (!canJumpNow) {
                                    if (videoLayer?.videoStateInquirer?.isPlaying == false) {
                                        Logger.d(
                                            "IUisdkService",
                                            "XSGApkFullScreen:onDismiss:VIDEO_HOST_CMD_PLAY"
                                        )
                                        // play command
                                        videoLayer?.execCommand(
                                            BaseLayerCommand(
                                                207
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    )
                }

                reportEvent("ok")
                return true
            }
            else if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) { //退出键
                // This method does not hide the overlay itself; it only forwards the key and
                // reports it.
                getSimpleMediaView()?.videoContext?.dispatchKeyCodeClick(event.keyCode)
                reportEvent("return")
                return true
            }
            else {
                // Any other key, arrows included, is forwarded the same way and reported as
                // "other".
                getSimpleMediaView()?.videoContext?.dispatchKeyCodeClick(event.keyCode)
                reportEvent("other")
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Duration is the time now minus shownTime, and 0 while shownTime is Long.MAX_VALUE. For
     * example, shown at 10000 and pressed at 13500 gives 3500 ms. The block id comes from
     * manualItem, while show() logs LongVideoManager's current block id.
     */
    private fun reportEvent(operateType: String) {
        VideoEventLogger.instance.logOperateListVideoBarClick(
            LongVideoManager.instance.currentItem()?.itemId ?: 0,
            manualItem?.blockId?.toString() ?: "",
            if (System.currentTimeMillis() > shownTime) (System.currentTimeMillis() - shownTime) else 0,
            operateType
        )
    }

    private fun getSimpleMediaView(): SimpleMediaView? {
        // the media view sits two levels above the layer root container
        val grandParent = videoLayer?.layerRootContainer?.parent?.parent

        // Returns null when videoLayer, its container or either parent is missing, or when the
        // grandparent is not a SimpleMediaView; callers then skip focus mode and key forwarding.
        if (grandParent != null && grandParent is SimpleMediaView) {
            return grandParent
        }
        return null
    }

    /**
     * A null icon or config leaves the logo or texts from an earlier bind. The text pair follows
     * the install state at the time of this call, so a later install shows only after bindData()
     * runs again.
     */
    fun bindData(
        icon: UISDKManualIconBean?, config: HalfScreenRedirectConfig?,
        manualItem: UISDKManualItemBean?
    ) {
        this.manualItem = manualItem

        icon?.url?.let { logoView?.setUrl(it) }

        config?.let {
            if (ActionFallbackLauncher.isApkInstalled(this.context)) {
                titleView?.text = it.fullScreenRedirectTextDownloaded
                subTitleView?.text = it.fullScreenRedirectButtonTextDownloaded
            } else {
                titleView?.text = it.fullScreenRedirectText
                subTitleView?.text = it.fullScreenRedirectButtonText
            }
        }
    }
}
