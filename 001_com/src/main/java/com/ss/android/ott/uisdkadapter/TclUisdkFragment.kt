/*
 * Hosts the UI SDK inside a launcher CyberFragment. onCreate resets shared log state and starts
 * TimestampHolder, onCreateView builds a UisdkConfig2, initializes a UisdkInitService and returns
 * its view, and onResume stops the timer. onAvailable and onUnavailable work as a pair on shared
 * static holders: the first restores the feed media view, resumes Fresco and registers callbacks
 * on FeedBlockHelper and ActionFallbackLauncher that send CyberEvent50/51 requests back to the
 * launcher, and the second releases the media view and clears those registrations.
 * AppLogCompat.params_for_special is also toggled between these callbacks.
 */
package com.ss.android.ott.uisdkadapter

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bytedance.common.utility.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.ixigua.utility.GlobalContext
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.ottplayersdk.CommonConstants
import com.ss.android.ott.uisdk.ActionCallback
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.UisdkConfig
import com.ss.android.ott.uisdk.UisdkConfig2
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.timing.TimestampHolder
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedBlockHelper
import android.tcl.cyberui.provider.animation.AnimatorRequest
import android.tcl.cyberui.provider.event.CyberEvent50
import android.tcl.cyberui.provider.event.CyberEvent51
import android.tcl.cyberui.provider.event.EventPublisher
import android.tcl.cyberui.provider.fragment.CyberFragment
import android.tcl.cyberui.provider.launcher.LauncherOptions

class TclUisdkFragment : CyberFragment(), View.OnKeyListener {

    private var initService: UisdkInitService? = null

    private var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the value that onUnavailable sets to "4258", so a newly created fragment starts
        // without it.
        AppLogCompat.params_for_special = null
        GlobalContext.setApplication(activity?.application)
        // The start recorded here pairs with the stop() call in onResume.
        TimestampHolder.setTimestamp(SystemClock.elapsedRealtime())
        TimestampHolder.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The channel is set before init2 runs, so it is already in place while the service
        // initializes.
        CommonConstants.uisdkChannel = "tcl-uisdk"
        val service = UisdkInitService()
        val config = UisdkConfig2()
            .setApplication(activity?.application)
            .setActivity(this@TclUisdkFragment.activity)
            .setLifecycle(this.lifecycle)
            .setFlags(1)
            .setLayoutMode(UisdkConfig.disableRecommend)
            .copy()
        // init2 must run before createView is called at the end of this method.
        service.init2(config)
        initService = service

        // Logs every focus change in the window for debugging
        val listener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                Logger.e(TAG, "old focus = $oldFocus")
                Logger.e(TAG, "new focus = $newFocus")
                Logger.e(TAG, "=================================================")
            }
        }
        // The instance is kept so onDestroyView can remove this exact listener; otherwise the
        // decor view's observer would keep referencing this fragment after its view is gone.
        focusListener = listener
        this@TclUisdkFragment.activity?.window?.decorView?.viewTreeObserver?.addOnGlobalFocusChangeListener(listener)

        return initService?.createView()
    }

    override fun onResume() {
        super.onResume()
        TimestampHolder.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        focusListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalFocusChangeListener(it)
        }
        // Both fields are nulled so a later onCreateView starts with a new service and listener.
        focusListener = null
        initService = null
    }

    override fun onConfigLauncherOptions(options: LauncherOptions?) {
        super.onConfigLauncherOptions(options)
        Logger.d(TAG, "onConfigLauncherOptions")

        // Nothing is changed when the launcher passes null options.
        options?.let {
            it.setContainerPaddingEnable(true)
            it.setSupportScreensaver(false)
            it.containerPadding?.let { pd ->
                pd.left = 0
                pd.right = 0
                // Caps the top padding without raising it: a top of 200 becomes 155, and a top of
                // 100 stays 100.
                pd.top = pd.top.coerceAtMost(155)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Logger.d(TAG, "onHiddenChanged hidden: $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onPanelShowAnimator(request: AnimatorRequest?, isShow: Boolean) {
        Logger.d(TAG, "onPanelShowAnimator isShow: $isShow")
        super.onPanelShowAnimator(request, isShow)
    }

    override fun isSupportWebView(): Boolean {
        return true
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        Logger.d(TAG, "onKey v: v: $v keyCode: $keyCode event: $event")
        // Returning false leaves the key event unconsumed, so normal dispatch continues.
        return false
    }

    override fun onAvailable() {
        Logger.d(TAG, "onAvailable")
        super.onAvailable()
        AppLogCompat.params_for_special = null
        // onUnavailable sets alpha to 0, so it is restored here, and playback restarts only if the
        // view is currently shown.
        FeedBlockHelper.mediaView?.apply {
            alpha = 1.0f
            if (isShown) {
                play()
            }
        }
        // Each call appends a pair (the first hides the launcher top view, the second shows it and
        // resumes Fresco); onUnavailable clears the list, so the pairs do not pile up across
        // cycles.
        FeedBlockHelper.topListeners.add(Pair<Function0<Unit>, Function0<Unit>>({
            Logger.d(TAG, "向 launcher 发送隐藏顶部的消息")
            CyberEvent51.requestTopViewVisible(this@TclUisdkFragment, false)
        }, {
            Logger.d(TAG, "向 launcher 发送展示顶部的消息")
            CyberEvent51.requestTopViewVisible(this@TclUisdkFragment, true)
            Fresco.getImagePipeline().resume()
        }))
        // The boolean is passed straight through as the top view's visibility.
        FeedBlockHelper.stateCallback = {
            CyberEvent51.requestTopViewVisible(this@TclUisdkFragment, it)
        }
        ActionFallbackLauncher.setActionCallback(object : ActionCallback {
            override fun onClickBack() {
                // Back shows the launcher top view again and hands focus to the launcher tab.
                Logger.e(TAG, "点击返回键，请求宿主上焦")
                CyberEvent51.requestTopViewVisible(this@TclUisdkFragment, true)
                CyberEvent50.requestTabFocus(this@TclUisdkFragment)
            }

            override fun downloadXsg(context: Context, onSuccess: () -> Unit, onFail: () -> Unit, target: ActionTarget?) {
                TclAppDownloaderImpl.requestDownload(context, onSuccess, onFail, target)
            }
        })
        Fresco.getImagePipeline().resume()
        // Set to true here and to false as the first step of onUnavailable.
        FeedBlockHelper.isTop = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d(TAG, "onWindowFocusChanged hasFocus: $hasFocus")
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onUnavailable() {
        Logger.d(TAG, "onUnavailable")
        super.onUnavailable()
        FeedBlockHelper.isTop = false
        // Only a NullPointerException is caught; exitFullScreen runs before release, and alpha 0
        // keeps the view hidden until onAvailable sets it back to 1.
        try {
            FeedBlockHelper.mediaView?.apply {
                exitFullScreen()
                release()
                alpha = 0.0f
            }
        } catch (e: NullPointerException) {
            Logger.i(TAG, "空指针${e.message}")
        }
        initService?.playerView?.hideFeedback()

        // Clearing these static registrations stops them from keeping a reference to this fragment
        // while it is unavailable.
        FeedBlockHelper.topListeners.clear()
        FeedBlockHelper.stateCallback = null
        ActionFallbackLauncher.setActionCallback(null)
        // Stays set until onCreate or onAvailable clears it again.
        AppLogCompat.params_for_special = "4258"
    }

    override fun onBackToTop(): Boolean {
        Logger.i(TAG, "onBackToTop")
        try {
            FeedBlockHelper.mediaView?.run {
                exitFullScreen()
            }
        } catch (e: NullPointerException) {
            Logger.i(TAG, "onBackToTop 空指针${e.message}")
        }
        // The view is released and true is returned on every path, including when a
        // NullPointerException was caught above.
        initService?.releaseView()
        return true
    }

    companion object {
        /**
         * Internal, so other classes in this module can log under the same tag.
         */
        internal val TAG = TclUisdkFragment::class.java.simpleName
    }
}
