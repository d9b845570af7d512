/*
 * Listens for a single custom broadcast that carries an int connect_status extra and forwards it
 * to the SoundBoxStatusBar singleton. Registration is tracked in isRegister, so unregisterReceiver
 * is a no-op unless registerReceiver ran first.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.soundbox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast

/**
 * 功 能：监听音响状态变更
 */
class SoundBoxBroadcastImpl : BroadcastReceiver(),
    IStatusBarBroadcast {
    /**
     * Prevents unregistering twice, which Android rejects with IllegalArgumentException.
     */
    private var isRegister = false

    companion object {
        private const val TAG: String = "SoundBoxBroadcastImpl"
        private const val ACTION = "com.ralsadex.tonewinner.connect.status.change"
        private const val STATE = "connect_status"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        handlerBroadcast(context, intent)
    }

    override fun handlerBroadcast(context: Context?, intent: Intent?) {
        LogUtils.v(TAG, "action == ${intent?.action}")
        // A null intent returns without any update. A missing extra reads as 0, which updateState
        // turns into the unconnected icon, because binary "0" has fewer than 8 digits.
        val state = intent?.getIntExtra(STATE, 0) ?: return
        // The singleton is looked up with this context, so a null context skips the update
        // entirely.
        if (context != null) {
            SoundBoxStatusBar.getInstance(context).updateState(state)
        }
    }

    override fun initIntentFilter(): IntentFilter {
        val filter = IntentFilter().apply {
            addAction(ACTION)
        }
        return filter
    }

    override fun registerReceiver(context: Context) {
        val filter = initIntentFilter()
        context.registerReceiver(this, filter)
        isRegister = true
    }

    override fun unregisterReceiver(context: Context) {
        if (isRegister) {
            context.unregisterReceiver(this)
            isRegister = false
        }
    }
}
