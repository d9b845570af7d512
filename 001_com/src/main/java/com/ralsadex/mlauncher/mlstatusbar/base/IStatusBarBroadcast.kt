package com.ralsadex.mlauncher.mlstatusbar.base

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * if you have the receiver in status bar
 * you should use the interface to init
 */
interface IStatusBarBroadcast {
    fun handlerBroadcast(context: Context?, intent: Intent?)
    fun initIntentFilter(): IntentFilter
    /**
     * unregisterReceiver must be safe to call even when nothing was registered.
     */
    fun registerReceiver(context: Context)
    fun unregisterReceiver(context: Context)
}
