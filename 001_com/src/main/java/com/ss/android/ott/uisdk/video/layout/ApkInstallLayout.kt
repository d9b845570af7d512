/*
 * A focusable overlay on top of a video that shows an item's icon, title and subtitle with a
 * per-second countdown, then fades itself out when time runs out or a key is released. Call
 * bindData first, so the texts and the reported fields carry the item and config, and
 * setVideoLayer, so focus mode, playback commands and page_type work; then call show. The
 * countdown runs through countdownTask reposting tick every second and lowering remainingMillis.
 * goingGone and alphaAnimator keep fades from overlapping. OK tries to open the item's URL through
 * an intent and falls back to ActionFallbackLauncher, and every show, leave and click is logged
 * through AppLogCompat.
 */
package com.ss.android.ott.uisdk.video.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.bean.LogPbBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.bean.UISDKManualDisplayConfigBean
import com.ss.android.ott.uisdk.bean.UISDKManualItemBean
import com.ss.android.ott.uisdk.longvideo.utils.CellJumpUtils
import com.ss.android.ott.uisdk.video.VideoEventLogger
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

class ApkInstallLayout : RelativeLayout {

    /**
     * True only while the fade-out runs, so dismiss returns early and the timeout event is
     * reported at most once for each fade-out.
     */
    var goingGone = false
    lateinit var ivLogo: AsyncImageView
    lateinit var tvTitle: TextView
    lateinit var tvSubTitle: TextView
    lateinit var tvTiming: TextView
    private var videoLayer: BaseVideoLayer? = null
    /**
     * Kept so each new fade cancels the one still running.
     */
    private var alphaAnimator: Animator? = null
    private var remainingMillis: Long = 0

    var currentItem: UISDKManualItemBean? = null
    var currentConfig: UISDKManualDisplayConfigBean? = null

    /**
     * Subtracted from System.currentTimeMillis() for stay_time, so the caller must pass a value on
     * that clock.
     */
    private var startTimeMillis:Long = 0

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun setVideoLayer(videoLayer: BaseVideoLayer) {
        this.videoLayer = videoLayer
    }

    /**
     * With time 2500 the timer shows "2s", "1s", then "0s" (500 / 1000 is 0), and the next tick,
     * at -500, dismisses with "auto". If time is 0 or less, tick runs before the fade-in, while
     * the view is not yet visible, so there is no countdown and the overlay stays until a key is
     * released.
     */
    fun show(time: Long, startTime:Long) {
        remainingMillis = time
        startTimeMillis = startTime
        tick()
        requestFocus()
        if (simpleMediaView?.videoContext != null) {
            simpleMediaView?.videoContext!!.setFocusModeState(true)
        }

        reportShow()
        animateVisibility(true)
    }

    private fun tick() {
        if (remainingMillis > 0L) {
            // Integer division truncates, so partial seconds round down.
            tvTiming.text = "${remainingMillis / 1000}s"
            remainingMillis -= 1000
            postDelayed(countdownTask, 1000)
        } else {
            // The visibility check keeps a tick from dismissing a view that is already hidden.
            if (visibility == View.VISIBLE) {
                //到时间自动消失
                dismiss("auto")
            }
        }
    }

    /**
     * The action becomes leave_method in the timeout event, so this one event is sent for every
     * kind of exit, key presses included.
     */
    fun dismiss(action:String) {
        if (goingGone) {
            return
        }
        reportTimeout(action);
        // Stops the pending tick, so the countdown can't dismiss the view again later.
        removeCallbacks(countdownTask)
        if (simpleMediaView?.videoContext != null) {
            simpleMediaView?.videoContext!!.setFocusModeState(false)
        }

        animateVisibility(false)
    }

    /**
     * Cancelling a running fade-out still calls its onAnimationEnd, which sets GONE first, so a
     * show that interrupts a fade-out then fades in from alpha 0.
     */
    fun animateVisibility(show: Boolean) {
        alphaAnimator?.cancel()
        if (show && visibility != View.VISIBLE) {
            goingGone = false
            UIUtils.setViewVisibility(this, View.VISIBLE)
            alpha = 0.0f
            ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = 400
                addUpdateListener { animation ->
                    alpha = animation.animatedValue as Float
                }
                this@ApkInstallLayout.alphaAnimator = this
                start()
            }
        } else if (!show && visibility == VISIBLE) {
            goingGone = true
            ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                duration = 400
                addUpdateListener { animation ->
                    alpha = animation.animatedValue as Float
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                        goingGone = false;
                        alpha = 1.0f
                    }
                })
                this@ApkInstallLayout.alphaAnimator = this
                start()
            }
        }
    }

    /**
     * Posted on this view, so removeCallbacks in dismiss can drop the pending tick.
     */
    private val countdownTask = Runnable {
        tick()
    }

    /**
     * The timer text is displayTime in milliseconds shown as whole seconds, for example 5000 as
     * "5s". A null config leaves it blank, and a null item leaves the title and subtitle empty.
     */
    fun bindData(item: UISDKManualItemBean?, config: UISDKManualDisplayConfigBean?) {

        if (config != null) {
            tvTiming.text = "${(config.displayTime ?: 0L) / 1000}s"
        } else {
            tvTiming.text = ""
        }

        tvTitle.text=item?.title ?: ""
        tvSubTitle.text=item?.subTitle ?: ""

        ivLogo.setUrl(item?.icon?.url)

        currentItem = item
        currentConfig = config
    }

    /**
     * Runs from the constructor and is the only place the lateinit views are assigned.
     */
    fun initViews() {
        inflate(context, R.layout.layout_xsg_apk_install, this)
        tvTiming = findViewById(R.id.xsg_apk_install_timing)
        ivLogo = findViewById(R.id.xsg_apk_install_logo)
        tvTitle = findViewById(R.id.xsg_apk_install_title)
        tvSubTitle = findViewById(R.id.xsg_apk_install_sub_title)

        // Needed so the requestFocus in show can route key events to this view.
        isFocusable = true
        isFocusableInTouchMode = true

    }

    /**
     * Acts only on ACTION_UP, so each press is handled once. The event is still passed to super in
     * every case.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        if (event == null) {
            return super.dispatchKeyEvent(event)
        }

        Log.d("XSGInstall", "dispatchKeyEvent");

        if (event.action == KeyEvent.ACTION_UP) {
            //点击关闭
            if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {//ok键 关闭
                // pause playback before opening the app or the download guide
                videoLayer?.execCommand(BaseLayerCommand(208))
                // Runs before dismiss, so the click event, with its jump value, is logged before
                // the timeout event.
                openApkOrDownload(event.keyCode)
                dismiss("ok")
            } else if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {//取消
                dismiss("return")
                // For Back, the timeout is logged first and then a click with action "return" and
                // no jump.
                handleKeyAction(event.keyCode)
            } else {
                dismiss("other")
                //这个地方是为了 用户按键使流程结束的的键值传递下去执行
                if (simpleMediaView?.videoContext != null) {
                    // Forwards the key that closed the overlay, so the player still acts on it.
                    simpleMediaView?.videoContext!!.dispatchKeyCodeClick(event.keyCode)
                }
                handleKeyAction(event.keyCode)
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Turns a key code into the action label: ENTER and DPAD_CENTER give "ok", ESCAPE and BACK
     * give "return", and any other key gives "other".
     */
    private fun handleKeyAction(keyCode: Int, jump:String? = null) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            reportClick("ok", jump)
        } else if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK){
            reportClick("return", jump)
        } else {
            reportClick("other", jump)
        }
    }

    /**
     * Walks two parents up from the layer's root container and returns null if the layer is
     * missing or the grandparent is not a SimpleMediaView.
     */
    private val simpleMediaView: SimpleMediaView?
        get() {
            if (videoLayer?.layerRootContainer?.parent != null) {
                // the SimpleMediaView is expected two levels above the layer root container
                val parent = videoLayer?.layerRootContainer?.parent
                if (parent?.parent != null && parent.parent is SimpleMediaView) {
                    return parent.parent as SimpleMediaView
                }
            }
            return null
        }

    /**
     * 打开apk或者引导到下载界面
     */
    private fun openApkOrDownload(keyCode:Int) {
        //创建意图对象
        val intent = Intent()
        var jump = "download"
        try {

            // A URL is built only when both the item and its openUrl are non-null.
            val openUrl = if (currentItem != null && currentItem!!.openUrl != null) {
                CellJumpUtils.buildOpenUrl(
                    currentItem!!.openUrl!!,
                    "uisdk_download_guide",
                    "snssdk1840"
                )
            } else {
                null
            }

            // Without a URL the intent is started with no data set.
            if (openUrl != null) {
                intent.data = Uri.parse(openUrl)
                Logger.d("XSGApkInstallLayout", "goXsgOrInstallXsg:$openUrl")
            }
            //开启
            context.startActivity(intent)
            VideoEventLogger.instance.logApkEvoke("uisdk_download_guide","launch")
            // Becomes "apk" only if startActivity returned without throwing.
            jump = "apk"
        } catch (e: Exception) {

            // Any exception from building or starting the intent ends here, and the same intent
            // goes to the fallback launcher.
            ActionFallbackLauncher.launch(context, intent, "uisdk_download_guide", object : ActionTarget {
                override fun onShow() {
                    Logger.d("IUisdkService", "XSGApkInstallLayout:onShow")

                    // Sends command 208, which the log labels pause, only if playback is running.
                    if (videoLayer?.videoStateInquirer != null && videoLayer!!.videoStateInquirer.isPlaying) {
                        //显示的时候 需要暂停
                        Logger.d("IUisdkService", "XSGApkInstallLayout:onShow:VIDEO_HOST_CMD_PAUSE")
                        videoLayer?.execCommand(BaseLayerCommand(208))
                    }
                }

                override fun onDismiss(canJumpNow: Boolean) {
                    Logger.d("IUisdkService", "XSGApkInstallLayout:onDismiss:canJumpNow:$canJumpNow")
                    // Sends command 207, which the log labels play, only when no jump follows and
                    // playback is stopped.
                    if (!canJumpNow) {
                        if (videoLayer?.videoStateInquirer != null && !videoLayer!!.videoStateInquirer.isPlaying) {
                            //关闭的时候 不能跳转需要恢复播放
                            Logger.d("IUisdkService", "XSGApkInstallLayout:onDismiss:VIDEO_HOST_CMD_PLAY")
                            videoLayer?.execCommand(BaseLayerCommand(207))
                        }
                    }
                }
            })
            VideoEventLogger.instance.logApkEvoke("uisdk_download_guide","download")
        }
        // Logs the OK click with jump set to "apk" or "download", depending on which path ran.
        handleKeyAction(keyCode, jump)
    }


    /**
     * Arguments alternate as key and value. page_type comes from the play entity's "streamBean"
     * bundle entry and is null when any link in that chain is missing or has another type.
     */
    private fun reportClick(action: String, jump: String? = null) {
        AppLogCompat.onEventV3(
            "notice_guide_popup_click",
            "id",
            "${currentItem?.itemId}",
            "enter_from",
            "guide_popup",
            "show_duration",
            "${currentConfig?.displayTime}",
            "title",
            currentItem?.title,
            "sub_title",
            currentItem?.subTitle,
            "action",
            action,
            "jump",
            jump,
            "page_type",
            ((videoLayer?.playEntity?.bundle?.getSerializable("streamBean")
                    as? StreamBean)?.log_pb as? LogPbBean)?.category_name,
        )
    }
    /**
     * Public because dismiss calls it for every exit.
     */
    fun reportTimeout(action: String) {
        AppLogCompat.onEventV3(
            "notice_guide_popup_timeout",
            "id",
            "${currentItem?.itemId}",
            "enter_from",
            "guide_popup",
            "show_duration",
            "${currentConfig?.displayTime}",
            "title",
            currentItem?.title,
            "sub_title",
            currentItem?.subTitle,
            "leave_method",
            action,
            "stay_time",
            "${System.currentTimeMillis() - startTimeMillis}",
            "page_type",
            ((videoLayer?.playEntity?.bundle?.getSerializable("streamBean")
                    as? StreamBean)?.log_pb as? LogPbBean)?.category_name,
        )
    }

    /**
     * Called from show before the fade-in, so it uses whatever item and config bindData stored
     * last.
     */
    private fun reportShow() {
        AppLogCompat.onEventV3(
            "notice_guide_popup_show",
            "id",
            "${currentItem?.itemId}",
            "enter_from",
            "guide_popup",
            "show_duration",
            "${currentConfig?.displayTime}",
            "title",
            currentItem?.title,
            "sub_title",
            currentItem?.subTitle,
            "page_type",
            ((videoLayer?.playEntity?.bundle?.getSerializable("streamBean")
                    as? StreamBean)?.log_pb as? LogPbBean)?.category_name,
        )
    }

    companion object

}
