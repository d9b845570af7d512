/*
 * Turns raw key events on one view into click, long-press and release callbacks on a
 * KeyActionListener. The constructor installs the view's key listener. A key down with repeat
 * count 0 records the key code and schedules a delayed message, which arrives in handleMsg after
 * 600 ms and reports a long press. On key up, the pending message is cancelled and the listener's
 * onKeyDown runs unless a long press already fired; onKeyUp then follows for every key up.
 * lastKeyCode and longPressHandled carry state between events.
 */
package com.ss.android.ott.uisdk.helper

import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.ott.uisdk.listener.KeyActionListener

class KeyRepeatHandler(private val view: View) : WeakHandler.IHandler {

    private val keyTimeoutMessage = 10001

    private val handler = WeakHandler(this)

    private val interceptedKeys = mutableListOf<Int>()

    private val longPressTimeout = 600

    private var lastKeyCode = 0
    private var longPressHandled = false

    private var listener: KeyActionListener? = null

    init {
        view.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Switching keys drops any pending long press from the previous key and clears its
                // handled flag, so the old press cannot suppress the new key's click.
                if (keyCode != lastKeyCode) {
                    cancelTimeout()
                    longPressHandled = false
                }

                if (event.action == KeyEvent.ACTION_DOWN) {
                    // 处理长按
                    onKeyDown(event)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    onKeyUp(event)
                    // 处理重复
                    onRepeat(keyCode)
                }
                // Both down and up events for a listed key are consumed; other keys pass through
                // after the callbacks have run.
                return isIntercepted(keyCode)
            }
        })
    }

    fun setListener(listener: KeyActionListener?) {
        this.listener = listener
    }

    fun setInterceptedKeys(codes: List<Int>?) {
        interceptedKeys.clear()
        if (codes != null) {
            interceptedKeys.addAll(codes)
        }
    }


    private fun isIntercepted(keyCode: Int): Boolean {
        for (code in interceptedKeys) {
            if (keyCode == code) {
                return true
            }
        }
        return false
    }

    private fun cancelTimeout() {
        handler.removeMessages(keyTimeoutMessage)
    }

    override fun handleMsg(msg: Message) {
        if (msg.what == keyTimeoutMessage) {
            // do long press
            onLongPress(msg.obj as Int)
        }
    }

    private fun onKeyDown(event: KeyEvent) {
        // Auto-repeat downs are ignored, so the 600 ms timer starts only once per press.
        if (event.repeatCount != 0) {
            return
        }

        // start long press
        lastKeyCode = event.keyCode
        val msg = handler.obtainMessage(keyTimeoutMessage, lastKeyCode)
        handler.sendMessageDelayed(msg, longPressTimeout.toLong())
    }

    private fun onKeyUp(event: KeyEvent) {
        cancelTimeout()
        if (longPressHandled) {
            longPressHandled = false
            return
        }
        onClick(event.keyCode)
    }

    private fun onLongPress(keyCode: Int) {
        longPressHandled = true
        listener?.onKeyLongPress(keyCode)
    }

    private fun onClick(keyCode: Int) {
        listener?.onKeyDown(keyCode)
    }

    private fun onRepeat(keyCode: Int) {
        listener?.onKeyUp(keyCode)
    }
}
