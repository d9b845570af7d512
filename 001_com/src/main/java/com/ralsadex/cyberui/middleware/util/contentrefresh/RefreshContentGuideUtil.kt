/*
 * Puts two overlays straight onto an activity's decor view: a guide that slides in and removes
 * itself after ten seconds, and a focusable button that refreshes the current fragment's content
 * when clicked. Both are found and removed by view id or reference, and each removal is posted to
 * the UI thread. The button only lives while it holds focus, because losing focus removes it; a
 * click clears focus after starting the hide animation.
 */
package com.ralsadex.cyberui.middleware.util.contentrefresh

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.Toast
import com.ralsadex.component.arch.CA
import com.ralsadex.cyber.IHomeMainActivity
import com.ralsadex.cyberui.main.MainApi
import com.ralsadex.cyberui.middleware.R
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils
import com.ralsadex.cyberui.middleware.widget.RefreshContentLeftBtLayout
import com.ralsadex.uicompat.TCLToast

object RefreshContentGuideUtil {
    private val TAG: String = RefreshContentGuideUtil::class.java.simpleName
    /**
     * Passed to refreshCurrentFragmentContent as the source of a refresh started by the button.
     */
    const val PRESS_REFRESH_BT = "press_refresh_bt"

    fun showContentRefreshGuideView(activity: Activity) {
        Logger.d(TAG, "showContentRefreshGuide")

        // The fixed id lets contentRefreshIsShowing and dismissRefreshGuideStatus find the guide
        // later. It stays unfocusable, so key focus stays where it is.
        val refreshGuideView = View.inflate(activity, R.layout.refresh_content_guide_layout, null).apply {
            id = R.id.main_content_refresh_content
            isFocusable = false
        }

        val decorView = activity.window.decorView as ViewGroup
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Margins are in pixels: 24 from the left and 482 from the top of the decor view.
            setMargins(24, 482, 0, 0)
        }
        decorView.addView(refreshGuideView, lp)

        Logger.d(TAG, "addView: $refreshGuideView")

        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // The guide starts 392 pixels left of its place and slides in while it fades from
        // transparent, both over 450 ms.
        val animation = TranslateAnimation(-392.0f, 0.0f, 0.0f, 0.0f)
        animation.interpolator = DecelerateInterpolator(1.5f)
        val set = AnimationSet(true).apply {
            addAnimation(alphaAnimation)
            addAnimation(animation)
            duration = 450
        }

        refreshGuideView.startAnimation(set)

        // 指引组件显示时间10s
        ThreadUtils.postDelayed2UI({
            // After 10000 ms the guide is removed if it is still attached; if it was already
            // dismissed, nothing happens.
            dismissRefreshGuideStatus(activity)
        }, 10000)
    }

    fun contentRefreshIsShowing(activity: Activity): Boolean {
        return activity.findViewById<View>(R.id.main_content_refresh_content) != null
    }

    fun dismissRefreshGuideStatus(activity: Activity) {
        val refreshGuide = activity.findViewById<View>(R.id.main_content_refresh_content)
        if (refreshGuide != null) {
            val decorView = activity.window.decorView as ViewGroup
            Logger.d(TAG, "removeView: $refreshGuide")

            // Removal is posted to the UI thread, so the view is still attached right after this
            // returns.
            ThreadUtils.post2UI {
                decorView.removeView(refreshGuide)
            }
        }
    }

    fun getContentRefreshBt(columnsPosition: String, activity: Activity, iHomeMainActivity: IHomeMainActivity): View {
        val leftBt = RefreshContentLeftBtLayout(activity).apply {
            // Focusable so it can receive focus, since its focus listener below controls its whole
            // lifetime.
            id = R.id.main_content_refresh_left_bt
            isFocusable = true
        }

        val decorView = activity.window.decorView as ViewGroup
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 540, 0, 0)
        }


        // The button is added here, so callers get a view that is already in the window and must
        // not add it again.
        decorView.addView(leftBt, lp)

        val leftBtFocusStatus = View.OnFocusChangeListener { view, hasFocus ->

            Logger.d(TAG, "leftBtFocusStatus: $hasFocus")

            if (hasFocus) {
                TCLToast.makeText(activity, R.string.press_ok_to_refresh, Toast.LENGTH_SHORT).show()
                showContentRefreshBtAnim(view)
            } else {
                // 失去焦点时移除左侧刷新按钮
                ThreadUtils.post2UI {
                    decorView.removeView(leftBt)
                }
            }

        }
        leftBt.onFocusChangeListener = leftBtFocusStatus

        leftBt.setOnClickListener {
            Logger.d(TAG, "click leftBt")
            hideContentRefreshBtAnim(it)
            // If the button has focus, this fires the focus listener's removal branch before the
            // refresh is requested.
            leftBt.clearFocus()
            CA.of(MainApi::class.java).refreshCurrentFragmentContent(columnsPosition, PRESS_REFRESH_BT,iHomeMainActivity)
        }
        return leftBt
    }

    private fun showContentRefreshBtAnim(leftBt: View) {
        Logger.d(TAG, "addView: $leftBt")
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // Slides in from 48 pixels left while fading in; hideContentRefreshBtAnim plays the exact
        // reverse.
        val animation = TranslateAnimation(-48.0f, 0.0f, 0.0f, 0.0f)
        animation.interpolator = DecelerateInterpolator(1.5f)
        val set = AnimationSet(true).apply {
            addAnimation(alphaAnimation)
            addAnimation(animation)
            duration = 450
        }
        leftBt.startAnimation(set)
    }

    private fun hideContentRefreshBtAnim(leftBt: View) {
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        val animation = TranslateAnimation(0.0f, -48.0f, 0.0f, 0.0f)
        animation.interpolator = DecelerateInterpolator(1.5f)
        val set = AnimationSet(true).apply {
            addAnimation(alphaAnimation)
            addAnimation(animation)
            duration = 450
        }
        leftBt.startAnimation(set)
    }
}
