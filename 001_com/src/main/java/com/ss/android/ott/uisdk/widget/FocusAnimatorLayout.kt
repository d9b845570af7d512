/*
 * Gives a focusable, clickable FrameLayout a kept property animator whose duration is 300 ms while
 * focus is gained and 200 ms when it is lost, plus an optional focus light effect. onFocusChanged
 * maps the focus direction to a key code, checks whether that D-pad key is being long pressed, and
 * routes to gain or loss handling. On gain with the light enabled, a message is posted to a
 * main-looper handler 100 ms later, and handleMsg then shows and starts the light. On loss the
 * pending message is removed and the light is hidden and stopped, so focus passing through quickly
 * never shows it.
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
import android.widget.FrameLayout

import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.ott.uisdk.helper.KeyUtils2
import com.ss.android.ott.uisdkadapter.R

/**
 * 描述: [View]获取或失去焦点时设置动画时长，并按需显示焦点光效
 */
open class FocusAnimatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    /**
     * Delivers the delayed show-light message back to handleMsg on the main looper, so the light
     * appears only if focus stays 100 ms.
     */
    private val handler: WeakHandler
    private var focusLightView: FocusLightView? = null
    private val animator: ViewPropertyAnimator
    /**
     * Read from the show_focus_light attribute, default false, and changeable by subclasses
     * through setShowFocusLight; every light step checks it.
     */
    private var showFocusLight: Boolean = false
    /**
     * When true, which is the attribute default, consumeDirectionKey asks KeyUtils2 about long
     * presses for arrow keys; when false it always returns false.
     */
    private var ignoreLongPressAnim = true

    init {
        isClickable = true
        isFocusableInTouchMode = true
        // Both flags are read before the typed array is recycled, after which it must not be used.
        context.obtainStyledAttributes(attrs, R.styleable.TvAnimatorConstrainLayout).apply {
            showFocusLight = getBoolean(R.styleable.TvAnimatorConstrainLayout_show_focus_light, false)
            ignoreLongPressAnim = getBoolean(R.styleable.TvAnimatorConstrainLayout_ignore_long_press_anim, true)
            recycle()
        }
        handler = WeakHandler(Looper.getMainLooper(), this)
        // The animator from animate() is kept so later focus changes can reset its duration;
        // factor 1.5 decelerates harder than the default curve.
        animator = animate().apply {
            interpolator = DecelerateInterpolator(1.5f)
        }
    }

    protected fun setShowFocusLight(show: Boolean) {
        showFocusLight = show
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            onFocusGained(consumeDirectionKey(KeyUtils2.focusDirectionToKeyCode(direction)))
        } else {
            onFocusLost(consumeDirectionKey(KeyUtils2.focusDirectionToKeyCode(direction)))
        }
    }

    private fun onFocusGained(consumeDirectionKey: Boolean) {
        animator.duration = 300
        if (showFocusLight) {
            focusLightView?.run {
            }
            val message = Message.obtain()
            message.what = MSG_SHOW_FOCUS_LIGHT
            handler.sendMessageDelayed(message, 100)
        }
    }

    private fun onFocusLost(consumeDirectionKey: Boolean) {
        animator.duration = 200
        if (showFocusLight) {
            // Cancelling first keeps a show queued by an earlier gain from firing after focus has
            // already left.
            handler.removeMessages(MSG_SHOW_FOCUS_LIGHT)
            focusLightView?.visibility = View.INVISIBLE
            focusLightView?.endAnim()
        }
    }

    private fun consumeDirectionKey(direction: Int): Boolean {
        // Only the four D-pad arrow codes reach KeyUtils2; any other mapped code returns false
        // without a long-press check.
        return if (ignoreLongPressAnim && (direction == KeyEvent.KEYCODE_DPAD_DOWN || direction == KeyEvent.KEYCODE_DPAD_UP
                        || direction == KeyEvent.KEYCODE_DPAD_LEFT || direction == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            KeyUtils2.isLongPressing(direction)
        } else false
    }

    override fun handleMsg(msg: Message?) {
        // Only MSG_SHOW_FOCUS_LIGHT acts; a null or different message is ignored.
        if (msg?.what == MSG_SHOW_FOCUS_LIGHT) {
            focusLightView?.visibility = View.VISIBLE
            focusLightView?.startAnim()
        }
    }

    companion object {
        /**
         * The same id is used to send the delayed show and to cancel it.
         */
        const val MSG_SHOW_FOCUS_LIGHT = 10001
    }
}
