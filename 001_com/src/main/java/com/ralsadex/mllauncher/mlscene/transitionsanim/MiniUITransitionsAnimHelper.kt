package com.ralsadex.mllauncher.mlscene.transitionsanim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.app.Application
import android.graphics.RectF
import android.util.Pair
import android.view.View
import com.android.launcher3.IAnimStatusListener
import com.ralsadex.mllauncher.mlscene.mainscenes.MainScenesBodyView
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundView
import com.ralsadex.mllauncher.mlscene.tabbar.MainTabBarView
import com.ralsadex.mllauncher.mlscene.weather.WeatherView
import com.ralsadex.mllauncher.mlwidget.transitionsanim.TransitionsAnimHandler

/**
 * The scene desktop's part in the system's app transitions: the focused card is the view an app
 * opens from and closes back to; the desktop's parts (cards, status bar, tab bar, weather) fade and
 * scale in when it comes back and out when an app opens over it, while the background stays.
 */
class MiniUITransitionsAnimHelper(
    private val application: Application,
    private val mainScenesBodyView: MainScenesBodyView,
    private val statusBar: View?,
    private val mainTabBarView: MainTabBarView,
    private val weatherView: WeatherView?,
    private val backgroundView: BackgroundView
) {

    /** The focused card, or null when the focus is elsewhere (then the system animates alone). */
    fun getLauncherView(taskInfo: ActivityManager.RunningTaskInfo?): View? =
        mainScenesBodyView.findFocus()

    /** The card grows while the app's window opens from it; it is hidden while the window covers it. */
    fun getOpeningIconAnimator(iconView: View?): Pair<Animator, IAnimStatusListener>? {
        val view = iconView ?: return null
        val animator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f)
            )
            duration = DURATION
        }
        val listener = object : IAnimStatusListener {
            override fun onStart() {
                view.alpha = 0f
            }

            override fun onUpdate(scale: Float, alpha: Float, bounds: RectF?) {
            }

            override fun onEnd() {
                view.alpha = 1f
                view.scaleX = 1f
                view.scaleY = 1f
            }
        }
        return Pair(animator, listener)
    }

    /** The desktop's parts come in (isOpening) or go out; the background stays in place. */
    fun getLauncherAnimator(isOpening: Boolean, launcherView: View?): Animator {
        val from = if (isOpening) 0f else 1f
        val to = if (isOpening) 1f else 0f
        val fromScale = if (isOpening) SCALE else 1f
        val toScale = if (isOpening) 1f else SCALE
        val parts = listOfNotNull(mainScenesBodyView, statusBar, mainTabBarView, weatherView)
        return AnimatorSet().apply {
            playTogether(parts.flatMap {
                listOf(
                    ObjectAnimator.ofFloat(it, View.ALPHA, from, to),
                    ObjectAnimator.ofFloat(it, View.SCALE_X, fromScale, toScale),
                    ObjectAnimator.ofFloat(it, View.SCALE_Y, fromScale, toScale)
                )
            })
            duration = DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    parts.forEach { it.alpha = 1f; it.scaleX = 1f; it.scaleY = 1f }
                }
            })
        }
    }

    /** The desktop fades out itself for another app's task when the system runs the transitions. */
    fun isCanCloseAnim(taskInfo: ActivityManager.RunningTaskInfo?): Boolean =
        TransitionsAnimHandler.isCanAnim && taskInfo?.baseActivity?.packageName != application.packageName

    private companion object {
        const val DURATION = 350L
        const val SCALE = 0.92f
    }
}
