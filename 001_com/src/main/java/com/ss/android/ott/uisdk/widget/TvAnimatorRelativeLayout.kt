/*
 * A focusable RelativeLayout that scales up when it gains focus and scales back to 1 when it loses
 * focus, with settings read from styled attributes. It can also show a focus light view. On each
 * focus change it converts the focus direction to a key code and checks whether the move came from
 * a held D-pad arrow. In that case it sets the final scale at once instead of animating. Gaining
 * focus posts a delayed message to a WeakHandler on the main looper to show the light. Losing
 * focus removes that message, so the light never appears after focus has already left.
 */
package com.ss.android.ott.uisdk.widget

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.ott.uisdk.helper.KeyUtils2
import com.ss.android.ott.uisdkadapter.R

open class TvAnimatorRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), WeakHandler.IHandler {

    /**
     * A single animator is reused and cancelled before each new scale, so gain and loss animations
     * never overlap.
     */
    private lateinit var animator: ViewPropertyAnimator
    private var scaleSize: Float = 0f
    private var showFocusLight = false
    private var scaleAnimEnabled = false
    private var ignoreLongPressAnim = false
    private var focusLightView: FocusLightView? = null

    private lateinit var handler: WeakHandler

    init {
        isClickable = true
        isFocusableInTouchMode = true

        context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout).apply {
            // Focused scale factor; 1.1 if the attribute is absent.
            scaleSize = getFloat(R.styleable.TvAnimatorConstrainLayout_scale_size, 1.1f)
            showFocusLight = getBoolean(R.styleable.TvAnimatorConstrainLayout_show_focus_light, false)
            // The attribute is inverted: setting ignore_scale_anim to true disables scaling.
            scaleAnimEnabled = !getBoolean(R.styleable.TvAnimatorConstrainLayout_ignore_scale_anim, false)
            ignoreLongPressAnim = getBoolean(R.styleable.TvAnimatorConstrainLayout_ignore_long_press_anim, true)
            recycle()
        }

        handler = WeakHandler(Looper.getMainLooper(), this)

        animator = animate().apply {
            // The interpolator is set once here, while each focus handler sets its own duration.
            interpolator = DecelerateInterpolator(1.5f)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            animateFocusGain(shouldIgnoreKey(KeyUtils2.focusDirectionToKeyCode(direction)))
        } else {
            animateFocusLoss(shouldIgnoreKey(KeyUtils2.focusDirectionToKeyCode(direction)))
        }
    }

    fun setShowScaleAni(showAni: Boolean) {
        scaleAnimEnabled = showAni
    }

    /** 获得焦点时的动画 */
    private fun animateFocusGain(keyCanceled: Boolean) {
        animator.duration = 300L
        if (scaleAnimEnabled) {
            animator.cancel()
            // On a held arrow key it snaps to the target scale and returns, which also skips
            // scheduling the focus light.
            if (keyCanceled) {
                scaleX = scaleSize
                scaleY = scaleSize
                return
            } else if (scaleX < scaleSize || scaleY < scaleSize) {
                animator.scaleX(scaleSize)
                animator.scaleY(scaleSize)
                animator.start()
            }
        }
        if (showFocusLight) {
            val msg = Message.obtain().apply { what = MSG_FOCUS_LIGHT_SHOW }
            // The light appears 100 ms after focus arrives, and only if focus is still held then.
            handler.sendMessageDelayed(msg, 100)
        }
    }

    /** 失去焦点时的动画 */
    private fun animateFocusLoss(keyCanceled: Boolean) {
        animator.duration = 200L
        if (scaleAnimEnabled) {
            animator.cancel()
            if (keyCanceled) {
                scaleX = 1f
                scaleY = 1f
            } else if (scaleX > 1f || scaleY > 1f) {
                animator.scaleX(1f)
                animator.scaleY(1f)
                animator.start()
            }
        }
        if (showFocusLight) {
            // Cancels a pending show when focus leaves within the 100 ms delay.
            handler.removeMessages(MSG_FOCUS_LIGHT_SHOW)
            focusLightView?.visibility = View.INVISIBLE
            focusLightView?.endAnim()
        }
    }

    /** 判断是否需要忽略焦点动画的按键 */
    private fun shouldIgnoreKey(keyCode: Int): Boolean {
        // True only when the flag is set, the key is one of the four D-pad arrows and
        // KeyUtils2.isLongPress reports it; any other direction yields false.
        return ignoreLongPressAnim &&
                (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && KeyUtils2.isLongPress(keyCode)
    }

    /** Handler 消息处理 */
    override fun handleMsg(msg: Message?) {
        // A null message matches no branch and is ignored.
        when (msg?.what) {
            MSG_FOCUS_LIGHT_SHOW -> {
                focusLightView?.visibility = View.VISIBLE
                focusLightView?.startAnim()
            }
        }
    }

    protected fun setShowFocusLight(show: Boolean) {
        showFocusLight = show
    }

    companion object {
        private const val MSG_FOCUS_LIGHT_SHOW = 10001
    }
}
