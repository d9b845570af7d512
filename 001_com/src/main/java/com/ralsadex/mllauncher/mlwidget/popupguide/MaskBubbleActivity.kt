/*
 * Shows a full-screen guide mask for one of several mask types. onCreate reads the bubble rect,
 * hollow-out rect, type and scale factor from the launching Intent, and finishes at once if any
 * required value is missing. Every onResume hands the rects to the bubble and to the hollow-out
 * view, then fades the mask in, pulses the menu light and slides the remote-control image up. Back
 * closes the activity, menu returns RESULT_OK, and any other key plays a shake-and-flash error
 * animation. On destroy it records in shared preferences that the mask was shown.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlwidget.R

class MaskBubbleActivity : Activity() {
    private lateinit var mRemoteControlView: RelativeLayout
    private lateinit var mMenuLightView: View
    private lateinit var mBubbleView: BubbleLayout
    private lateinit var mHollowOutView: MaskBubbleHollowOutView

    /**
     * -1 means no type was supplied; onCreate treats it as invalid and finishes.
     */
    private var mMaskBubbleType = -1
    private var mBubbleRect: Rect? = null
    private var mHollowOutTargetViewRect: Rect? = null

    // 遮罩动画
    private val mHollowOutViewAnimator = ValueAnimator.ofFloat(0f, 1f)
    private lateinit var mRemoteControlTranslationAnimator: ObjectAnimator
    private val mRemoteControlAlphaAnimator = ValueAnimator.ofFloat(0f, 1f)
    private val mMenuCyclicGlowAnimator = ValueAnimator.ofFloat(0f, 1f)
    private lateinit var mBubbleErrorAnimator: ObjectAnimator
    private val mMenuErrorAnimator = ValueAnimator.ofFloat(0f, 1f)
    private val mEaseCubicInterpolator = EaseCubicInterpolator(0.33f, 0f, 0.67f, 1f)

    // 缩放比例
    private var mScaleFactor = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ml_widget_layout_mask_bubble_activity)
        //记录气泡坐标
        try {
            mBubbleRect = intent.getParcelableExtra("mask_bubble_rect")
            mHollowOutTargetViewRect = intent.getParcelableExtra("mask_bubble_hollow_out")
            mMaskBubbleType = intent.getIntExtra("mask_bubble_type", -1)
            mScaleFactor = intent.getFloatExtra("mask_scale_factor", 1f)
        } catch (e: Exception) {
            Logger.d(TAG, "获取参数异常：${e.printStackTrace()}")
            finish()
            return
        }
        // A missing rect or the -1 default type means the caller sent incomplete data, so no view
        // or animation is built and the activity closes.
        if (mBubbleRect == null || mHollowOutTargetViewRect == null || mMaskBubbleType == -1) {
            Logger.d(TAG, "获取参数异常：mBubbleRect: $mBubbleRect " +
                    "mHollowOutTargetViewRect:$mHollowOutTargetViewRect mMaskBubbleType: $mMaskBubbleType")
            finish()
            return
        }
        initView()
        initRemoteControlPosition()
        initAllAnimation()
    }

    // 初始化布局的view
    private fun initView() {
        mRemoteControlView = findViewById(R.id.remote_control_view)
        mMenuLightView = findViewById(R.id.menu_light_view)
        // Slides the remote control from 90 px below its laid-out position up to it.
        mRemoteControlTranslationAnimator  = ObjectAnimator.ofFloat(mRemoteControlView,"translationY",90f, 0f)
        mBubbleView = BubbleLayout(this@MaskBubbleActivity)
        // Shakes the bubble 10 px left, 10 px right and back to rest.
        mBubbleErrorAnimator = ObjectAnimator.ofFloat(mBubbleView,
            "translationX",0f, -10f, 10f, 0f)
        mHollowOutView = findViewById(R.id.mask_view)
        // Starts invisible; mHollowOutViewAnimator later raises it to fully opaque.
        mHollowOutView.alpha = 0f
    }

    private fun initRemoteControlPosition() {
        if (mMaskBubbleType == 15) {
            val rectCenterX = mHollowOutTargetViewRect?.centerX() ?: 0  //镂空目标view的中心位置X
            LogUtils.d(TAG, "rectCenterX: $rectCenterX")
            val layoutParams = mRemoteControlView.layoutParams as RelativeLayout.LayoutParams
            LogUtils.d(TAG, "before leftMargin: ${layoutParams.leftMargin}")
            // Only type 15 moves the remote control: a target centre x at or below 960 gets left
            // margin 1226, otherwise 358, e.g. centre 500 gives 1226 and centre 1200 gives 358.
            layoutParams.leftMargin = if (rectCenterX <= 960) 1226 else 358
            // Reassigning layoutParams requests a new layout, so the margin change takes effect.
            mRemoteControlView.layoutParams = layoutParams
            val layoutParams2 = mRemoteControlView.layoutParams as RelativeLayout.LayoutParams
            LogUtils.d(TAG, "leftMargin: ${layoutParams2.leftMargin}")
        }
    }

    private fun initAllAnimation() {
        mHollowOutViewAnimator.duration = 750
        mHollowOutViewAnimator.interpolator = mEaseCubicInterpolator
        mHollowOutViewAnimator.addUpdateListener { animation ->
            mHollowOutView.alpha = animation.animatedValue as Float
        }

        mRemoteControlTranslationAnimator.duration = 1000
        mRemoteControlTranslationAnimator.interpolator  = EaseCubicInterpolator(0.6f, 0f, 0f, 1f)

        mRemoteControlAlphaAnimator.duration = 1000
        mRemoteControlAlphaAnimator.interpolator = EaseCubicInterpolator(0.33f, 0f, 0.67f, 1f)
        mRemoteControlAlphaAnimator.addUpdateListener { animation ->
            mRemoteControlView.alpha = animation.animatedValue as Float
        }
        mMenuCyclicGlowAnimator.duration = 1000
        mMenuCyclicGlowAnimator.interpolator = LinearInterpolator()
        mMenuCyclicGlowAnimator.addUpdateListener { animation ->
            mMenuLightView.alpha = animation.animatedValue as Float
        }
        // REVERSE with INFINITE repeats pulses the menu light 0 to 1 to 0, one full cycle every 2
        // s, until it is cancelled.
        mMenuCyclicGlowAnimator.repeatMode = ValueAnimator.REVERSE
        mMenuCyclicGlowAnimator.repeatCount = ValueAnimator.INFINITE

        mBubbleErrorAnimator.duration = 50
        mBubbleErrorAnimator.interpolator = mEaseCubicInterpolator
        // Three reversed repeats give four 50 ms passes, so the shake lasts about 200 ms.
        mBubbleErrorAnimator.repeatCount = 3
        mBubbleErrorAnimator.repeatMode = ValueAnimator.REVERSE

        mMenuErrorAnimator.duration = 50
        mMenuErrorAnimator.interpolator = mEaseCubicInterpolator
        mMenuErrorAnimator.addUpdateListener {animation ->
            mMenuLightView.alpha = animation.animatedValue as Float
        }
        mMenuErrorAnimator.repeatMode = ValueAnimator.REVERSE
        // Seven reversed repeats give eight 50 ms passes, flashing the menu light for about 400 ms
        // and ending at alpha 0, where the restarted cyclic glow picks up.
        mMenuErrorAnimator.repeatCount = 7
        mMenuErrorAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Restarts the cyclic glow that startErrorAnimation cancelled.
                mMenuCyclicGlowAnimator.start()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    override fun onResume() {
        super.onResume()
        BIReporter.report_3807DEB7D0("mask", mMaskBubbleType.toString())
        // Runs on every resume, so coming back to the activity replays the whole entrance
        // sequence.
        startEnterAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        allowHoverBubbleToShow()
        cancelAnimation()
    }

    // 记录该遮罩已展示，并将对应的悬浮气泡类型置为true
    private fun allowHoverBubbleToShow() {
        // The key is the type followed by " has shown", e.g. type 15 writes "15 has shown" = true.
        SPUtils.getInstance(SP_FILE_NAME).put("$mMaskBubbleType has shown", true)
        // Maps the mask type to a second preference key: 14 gives "6", 15 gives "4", 16 gives
        // "10"; any other type writes "-100000".
        val shownType: Int = when (mMaskBubbleType) {
            14 -> 6
            15 -> 4
            16 -> 10
            else -> -100000
        }
        SPUtils.getInstance(SP_FILE_NAME).put(shownType.toString(), true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back closes without setting a result, so the caller receives RESULT_CANCELED.
            KeyEvent.KEYCODE_BACK -> finish()
            KeyEvent.KEYCODE_MENU -> {
                cancelAnimation()
                // The extra stores the KEYCODE_MENU value under "mask".
                setResult(Activity.RESULT_OK, Intent().putExtra("mask", keyCode))
                finish()
            }
            else -> startErrorAnimation()
        }
        // Every key is consumed, so none reaches the default Activity key handling.
        return true
    }

    private fun startErrorAnimation() {
        // A key pressed while the mask is still fading in is ignored, so the entrance is not
        // interrupted.
        if (!mHollowOutViewAnimator.isRunning) {
            mMenuCyclicGlowAnimator.cancel() //停止闪烁动画
            mMenuErrorAnimator.start()
            mBubbleErrorAnimator.start()  //播放Bubble错误动画
        }
    }

    private fun cancelAnimation() {
        mHollowOutViewAnimator.cancel()
        // The lateinit animators are created in initView, which is skipped when onCreate finishes
        // early; finish() still calls this, so the checks prevent an
        // UninitializedPropertyAccessException.
        if (::mRemoteControlTranslationAnimator.isInitialized) mRemoteControlTranslationAnimator.cancel()
        mRemoteControlAlphaAnimator.cancel()
        mMenuCyclicGlowAnimator.cancel()
        if (::mBubbleErrorAnimator.isInitialized) mBubbleErrorAnimator.cancel()
        mMenuErrorAnimator.cancel()
    }

    private fun startEnterAnimation() {
        mBubbleView.showForMask(mBubbleRect, this, mMaskBubbleType)
        mHollowOutView.setStatus(mMaskBubbleType, mHollowOutTargetViewRect, mScaleFactor)
        // Starting inside post queues the animations on the view's message queue, behind the
        // setStatus and showForMask calls above.
        mHollowOutView.post {
            mHollowOutViewAnimator.start()
            mMenuCyclicGlowAnimator.start()
            // The remote control starts moving and fading 500 ms after the mask and finishes 1.5 s
            // after the mask starts.
            mRemoteControlTranslationAnimator.startDelay = 500
            mRemoteControlAlphaAnimator.startDelay = 500
            mRemoteControlTranslationAnimator.start()
            mRemoteControlAlphaAnimator.start()
        }
    }
    override fun finish() {
        // Cancelling before super.finish keeps the update listeners from touching views after the
        // activity closes, whichever path called finish.
        cancelAnimation()
        super.finish()
    }

    companion object {
        const val TAG = "MaskBubbleActivity"
        const val SP_FILE_NAME = "ml_PopupGuideUtils"
    }
}
