/*
 * Implements WeakHandler.IHandler by reading each message's what value and doing nothing else, so
 * messages sent to it have no effect.
 */
package com.ss.android.ott.uisdk.video.layout

import android.os.Message
import com.bytedance.common.utility.collection.WeakHandler

internal object NoopMessageHandler : WeakHandler.IHandler {
    override fun handleMsg(msg: Message) {
        // messages are not handled
        val what = msg.what
    }
}
