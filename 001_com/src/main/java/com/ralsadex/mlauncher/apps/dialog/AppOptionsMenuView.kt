/*
 * A popup that offers add-to-stage and uninstall for one app, placed on the activity's decor view
 * just below an anchor point. The caller sets the app info, the system-app flag and the callback,
 * then calls addToRoot, which sizes the popup from the flag, points both blur backgrounds at the
 * screen content and starts a grow-in animation. While the animation runs, every key is swallowed;
 * when it ends, the two buttons get real click and key handlers. Each action reports through
 * AppOptionsDialogCallback and then removes the view from its parent.
 */
package com.ralsadex.mlauncher.apps.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.mlauncher.apps.R
import com.ralsadex.mlauncher.apps.databinding.MlAppsAppOptionsMenuDialogBinding

/**
 * Binding and blur setup happen only in onFinishInflate, so an instance not inflated from XML
 * keeps mViewBinding null and every ?. call on it is skipped.
 */
class AppOptionsMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    companion object {
        private const val TAG = "AppOptionsMenuView"
    }

    /**
     * Pixel width used for the layout params, the scale pivot and the left margin.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mViewBinding: MlAppsAppOptionsMenuDialogBinding? = null
    /**
     * Animates from 0 to 1 and drives scale and alpha together; the same instance is reused for
     * every show.
     */
    private val mShowAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * Focus moves to the add button at start, and key input stays blocked until the end, when the
     * real button handlers are installed.
     */
    private val mShowAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            mViewBinding?.addToStageBtn?.requestFocus()
            setAlpha(0f)
            setOnKeyListener { _, _, _ -> true }
        }

        override fun onAnimationEnd(animation: Animator) {
            setViewOnKeyListener()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }
    private var appInfo: ApplicationInfo? = null
    private var isSystemApp: Boolean = false
    private var appOptionsDialogCallback: AppOptionsDialogCallback? = null

    /**
     * The view itself is focusable and consumes every key, so input does not reach views
     * underneath while it is attached.
     */
    init {
        isFocusable = true
        setOnKeyListener { v, keyCode, event ->
            // 消耗掉此事件
            return@setOnKeyListener true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mViewBinding = DataBindingUtil.bind(this)
        // If setSystemApp is called after inflation, this width no longer matches the flag, which
        // is why addToRoot computes it again.
        mWidth = if (isSystemApp) {
            resources.getDimensionPixelSize(R.dimen.dp_216px)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_368px)
        }
        mHeight = resources.getDimensionPixelSize(R.dimen.dp_64px)
        mViewBinding?.blurAddToStage?.apply {
            setRoundCornerRadius(12f)
            setBlurRadius(8f)
            setScaleFactor(12f)
            setOverlayColor(
                ContextCompat.getColor(
                    context,
                    R.color.ml_apps_color_blur_overlay_tab_bar
                )
            )
        }
        mViewBinding?.blurUninstall?.apply {
            setRoundCornerRadius(12f)
            setBlurRadius(8f)
            setScaleFactor(12f)
            setOverlayColor(
                ContextCompat.getColor(
                    context,
                    R.color.ml_apps_color_blur_overlay_tab_bar
                )
            )
        }
        // The pivot is horizontally centred and 36 px above the top edge, so the menu appears to
        // grow out from a point above itself.
        pivotX = mWidth / 2f
        pivotY = -36.0f
        initShowAnimator()
    }

    /**
     * Runs only from onAnimationEnd and replaces the key-swallowing listeners that addToRoot set
     * on both buttons.
     */
    private fun setViewOnKeyListener() {
        mViewBinding?.addToStageBtn?.setOnClickListener {
            add2Stage()
        }
        mViewBinding?.addToStageBtn?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return@setOnKeyListener false
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Only BACK and RIGHT act, and only on key down; every other key and every key-up
                // is consumed, so focus cannot leave the two buttons.
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        hideMenuView()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        mViewBinding?.uninstallBtn?.requestFocus()
                    }
                }
            }
            return@setOnKeyListener true
        }
        mViewBinding?.uninstallBtn?.setOnClickListener {
            uninstall()
        }
        // Mirrors the add button: LEFT sends focus back, BACK hides the menu, and DPAD_CENTER
        // falls through to a click.
        mViewBinding?.uninstallBtn?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return@setOnKeyListener false
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        hideMenuView()
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        mViewBinding?.addToStageBtn?.requestFocus()
                    }
                }
            }
            return@setOnKeyListener true
        }
    }

    private fun add2Stage() {
        // After onAdd2Stage, hideMenuView also fires onDismiss.
        appOptionsDialogCallback?.onAdd2Stage(appInfo)
        hideMenuView()
    }

    /**
     * Unlike add2Stage, this removes the view without calling onDismiss.
     */
    private fun uninstall() {
        setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener true
        }
        appOptionsDialogCallback?.onUninstall(appInfo)
        (parent as? ViewGroup)?.removeView(this)
    }

    fun getAppInfo(): ApplicationInfo? = appInfo

    /**
     * 设置当前展开的View所对应的ApplicationInfo对象
     * @param appInfo
     */
    fun setAppInfo(appInfo: ApplicationInfo?) {
        this.appInfo = appInfo
    }

    fun isSystemApp(): Boolean = isSystemApp

    /**
     * 设置当前展开的View是否是系统应用
     * @param isSystemApp
     */
    fun setSystemApp(isSystemApp: Boolean) {
        this.isSystemApp = isSystemApp
    }

    fun getAppOptionsDialogCallback(): AppOptionsDialogCallback? = appOptionsDialogCallback

    /**
     * 设置当前展开的View的应用操作回调回调
     * @param mAppOptionsDialogCallback
     */
    fun setAppOptionsDialogCallback(mAppOptionsDialogCallback: AppOptionsDialogCallback?) {
        this.appOptionsDialogCallback = mAppOptionsDialogCallback
    }

    /**
     * 将当前View添加到FrameLayoutr根布局
     * @param centerX 中心x坐标
     * @param bottomY 底部y坐标
     * @param activity activity
     */
    fun addToRoot(centerX: Int, bottomY: Int, activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)
        // Height was fixed in onFinishInflate; width follows the current isSystemApp flag.
        mWidth = if (isSystemApp) {
            resources.getDimensionPixelSize(R.dimen.dp_216px)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_368px)
        }
        pivotX = mWidth / 2f
        val params = FrameLayout.LayoutParams(mWidth, mHeight)
        // Centres the menu on centerX; for example, centerX 500 with width 368 gives leftMargin
        // 500 − 184 = 316.
        params.leftMargin = (centerX - mWidth * .5f).toInt()
        // Places the top edge below bottomY by the dp_36px dimension.
        params.topMargin = bottomY + resources.getDimensionPixelSize(R.dimen.dp_36px)
        mViewBinding?.isSystemApp = isSystemApp
        // Starts at zero scale so nothing shows before the first animation frame.
        setScaleX(0f)
        setScaleY(0f)
        // Assumes the decor view is a FrameLayout; the cast throws otherwise.
        val rootView = activity.window.decorView as FrameLayout
        val targetView: View?
        if (activity is BaseActivity) {
            targetView = if (rootView.childCount >= 1) {
                rootView.getChildAt(0)
            } else {
                null
            }
        } else {
            targetView = rootView.findViewById(android.R.id.content)
        }
        mViewBinding?.blurAddToStage?.bindView(targetView)
        mViewBinding?.blurUninstall?.bindView(targetView)
        rootView.addView(this, params)
        // Keys stay blocked until the show animation ends and setViewOnKeyListener installs the
        // real handlers.
        mViewBinding?.addToStageBtn?.setOnKeyListener { _, _, _ -> true }
        mViewBinding?.uninstallBtn?.setOnKeyListener { _, _, _ -> true }
        // Posting waits until the view has been added and laid out, so the animation starts from
        // the new layout.
        post {
            mShowAnimator.start()
        }
    }

    /**
     * Called once from onFinishInflate; calling it again would register the update and lifecycle
     * listeners a second time.
     */
    private fun initShowAnimator() {
        mShowAnimator.duration = 500
        mShowAnimator.interpolator = EaseCubicInterpolator(
            0.61F,
            0F,
            0F,
            1F
        )
        mShowAnimator.addUpdateListener { animation ->
            setScaleX(animation.animatedValue as Float)
            setScaleY(animation.animatedValue as Float)
            setAlpha(animation.animatedValue as Float)
        }
        mShowAnimator.addListener(mShowAnimationListener)
    }

    /**
     * 移除当前View
     */
    private fun hideMenuView() {
        setOnKeyListener { _, _, _ -> true }
        // Called from BACK on either button and after add2Stage; onDismiss runs while the view is
        // still attached.
        appOptionsDialogCallback?.onDismiss()
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Both app callbacks can receive null when setAppInfo was never called or was given null.
     */
    interface AppOptionsDialogCallback {
        fun onAdd2Stage(appInfo: ApplicationInfo?)
        fun onUninstall(appInfo: ApplicationInfo?)
        fun onDismiss()
    }
}
